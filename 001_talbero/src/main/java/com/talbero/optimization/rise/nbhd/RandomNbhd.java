package com.talbero.optimization.rise.nbhd;

/**
 * A neighbourhood that generates its moves at random.
 */
public interface RandomNbhd extends Nbhd {
}
