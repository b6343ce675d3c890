package com.talbero.optimization.portal.api;

import com.talbero.framework.configuration.Config;
import com.talbero.framework.configuration.provider.IConfigValueProvider;

/**
 * Configuration lookup shared by optimization components. It also extends IConfigValueProvider, so
 * values can be read by plain name or by Config key.
 */
public interface IConfigurationProvider extends IOptimizationComponent, IConfigValueProvider {

  /**
   * Return the value stored in inConfigName from any of the property files.
   *
   * @param inConfigName name of the configuration to retrieve
   *
   * @return value of the configuration
   */
  String getConfigValue(String inConfigName);

  /**
   * Return the value stored in inConfigName from any of the property files.
   *
   * @param inConfigName name of the configuration to retrieve
   *
   * @return value of the configuration
   */
  String getConfigValue(Config inConfigName);

  /**
   * @return true when the solve must run inside a transaction
   */
  boolean isTransactionRequired();

}
