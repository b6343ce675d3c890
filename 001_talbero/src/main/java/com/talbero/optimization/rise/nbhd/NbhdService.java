/*
 * Declares the access to a pool of neighbourhood structures.
 */
package com.talbero.optimization.rise.nbhd;

import com.talbero.optimization.rise.nbhd.structure.NbhdStructure;
import com.talbero.optimization.rise.util.pool.ObjectPool;

public interface NbhdService {
    ObjectPool<NbhdStructure> getNbhdStructurePool();
}
