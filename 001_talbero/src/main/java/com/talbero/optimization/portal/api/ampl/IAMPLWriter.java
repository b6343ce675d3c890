package com.talbero.optimization.portal.api.ampl;

import com.talbero.optimization.business.model.ampl.IAMPLParameter;
import com.talbero.optimization.business.model.ampl.IAMPLSet;

import java.io.IOException;

/**
 * Writes AMPL sets and parameters to an AMPL data target.
 */
public interface IAMPLWriter {

  /**
   * Writes the set with its values.
   *
   * @param inSet the set to write
   */
  public void writeSet(IAMPLSet inSet) throws IOException;

  /**
   * Writes the parameter, as a single value or as a table of keys and values.
   *
   * @param inParameter the parameter to write
   */
  public void writeParameterValues(IAMPLParameter inParameter) throws IOException;

  /**
   * Finishes the output and closes it.
   */
  public void close() throws IOException;

}
