/*
 * Base for single-move neighborhoods: it keeps the name through AbstractNbhd and always reports a
 * neighborhood size of one.
 */
package com.talbero.optimization.rise.nbhd;

public abstract class AbstractSingleMoveNbhd extends AbstractNbhd implements SingleMoveNbhd {

  /**
   * Constructor.
   *
   * @param nbhdName neighborhood name
   */
  protected AbstractSingleMoveNbhd(String nbhdName) {
    super(nbhdName);
  }

  @Override
  public final int getNbhdSize() {
    return 1;
  }

}
