package com.talbero.optimization.rise.tabu;

import com.talbero.optimization.rise.nbhd.Move;

/**
 * The class provides abstract implementation of methods that are common for all
 * {@link TabuRestriction}s.
 *
 * @param <M> type of move handled by the restriction
 */
public abstract class AbstractTabuRestriction<M extends Move> implements TabuRestriction<M> {

    /**
     * Set by the owning strategy: to 1 at init, then to the accepted iteration number plus one
     * after each iteration.
     */
    protected int _iteration;
    protected int _tenure;

    @Override
    public void setTenure(int inTenure) {
        _tenure = inTenure;
    }

    @Override
    public int getTenure() {
        return _tenure;
    }

    @Override
    public void setIteration(int inIteration) {
        _iteration = inIteration;
    }

}
