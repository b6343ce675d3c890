package com.talbero.optimization.portal.api.ampl;

/**
 * AMPLConfig is package-private, so only code in this package can name its keys.
 */
public interface IAMPLProblemConfigurationProvider {

  /**
   * Return the value stored in inAnAmplConfig from any of the property files.
   *
   * @param inAnAmplConfig name of the configuration to retrieve
   *
   * @return value of the configuration
   */
  @SuppressWarnings("UnusedDeclaration")
  public String getConfigValue(AMPLConfig inAnAmplConfig);

}
