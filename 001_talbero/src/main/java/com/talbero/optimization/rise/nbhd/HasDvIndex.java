package com.talbero.optimization.rise.nbhd;

/**
 * Something tied to one decision variable.
 */
public interface HasDvIndex {
    int getDvIndex();
}
