package com.talbero.optimization.rise.nbhd;

/**
 * A neighbourhood with a known number of moves.
 */
public interface FixedSizeNbhd extends Nbhd {
    int getNbhdSize();
}
