package com.talbero.optimization.rise.tabu;

import com.talbero.optimization.rise.util.pool.ObjectPool;

/**
 * Hands out the tabu structures of the problem from a pool.
 */
public interface TabuService {

    ObjectPool<TabuStructure> getTabuStructurePool();
}
