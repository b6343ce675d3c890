/*
 * Applies one fixed tenure to every restriction once the tabu structure is acquired: 7 by default,
 * or the constructor argument.
 */
package com.talbero.optimization.rise.tabu;

import com.talbero.optimization.rise.app.AppContext;

/**
 * Tabu tenures remain constant.
 */
public class StaticTabuStrategy extends AbstractTabuStrategy {

    protected int _initTenure = 7;

    public StaticTabuStrategy() {}

    public StaticTabuStrategy(int inInitTenure) {
        _initTenure = inInitTenure;
    }

    @Override
    protected void initSub(AppContext inContext) {
        super.initSub(inContext);

        setAllTenures(_initTenure);
    }

}
