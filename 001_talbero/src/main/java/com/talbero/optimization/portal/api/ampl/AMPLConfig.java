/*
 * Keys naming the AMPL settings that a problem configuration provider turns into values.
 */
package com.talbero.optimization.portal.api.ampl;

enum AMPLConfig {

  FILE_CONTEXT_PATH,
  DAT_FILE_PATH,
  RUN_FILE_PATH,
  EXE_NAME,
  EXE_PARAMETERS;
}
