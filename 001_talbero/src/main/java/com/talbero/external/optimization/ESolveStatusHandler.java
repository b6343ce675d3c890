package com.talbero.external.optimization;

import com.talbero.optimization.portal.api.ISolveStatusHandler;

/**
 * Interface an extension of this kind must implement (the required interface of its extension
 * type); AbstractSolveStatusHandler implements it.
 */
public interface ESolveStatusHandler extends ISolveStatusHandler {
}
