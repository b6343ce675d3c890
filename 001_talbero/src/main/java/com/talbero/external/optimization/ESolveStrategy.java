package com.talbero.external.optimization;

import com.talbero.optimization.portal.api.ISolveStrategy;

/**
 * Interface an extension of this kind must implement (the required interface of its extension
 * type); AbstractSolveStrategy implements it.
 */
public interface ESolveStrategy extends ISolveStrategy {
}
