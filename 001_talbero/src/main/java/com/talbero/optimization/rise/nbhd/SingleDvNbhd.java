package com.talbero.optimization.rise.nbhd;

/**
 * A neighbourhood whose moves all change the same decision variable.
 */
public interface SingleDvNbhd extends Nbhd, HasDvIndex {
}
