package com.talbero.external.optimization;

import com.talbero.optimization.portal.api.IConfigurationProvider;

/**
 * Interface an extension of this kind must implement (the required interface of its extension
 * type); AbstractConfigurationProvider implements it.
 */
public interface EConfigurationProvider extends IConfigurationProvider {
}
