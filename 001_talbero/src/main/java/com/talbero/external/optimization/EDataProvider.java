package com.talbero.external.optimization;

import com.talbero.optimization.portal.api.IDataProvider;

/**
 * Interface an extension of this kind must implement (the required interface of its extension
 * type); AbstractDataProvider implements it.
 */
public interface EDataProvider extends IDataProvider {
}
