/*
 * Builds tabu structures from the problem's restriction suppliers and hands them out through an
 * object pool that uses this service as its factory.
 */
package com.talbero.optimization.rise.tabu;

import com.google.common.collect.Lists;
import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.util.pool.ObjectPool;
import com.talbero.optimization.rise.util.pool.OverflowObjectPool;

import java.util.List;
import java.util.function.Supplier;

/**
 * Constructs and pools tabu structures.
 */
public class BasicTabuService extends AbstractAppComponent
        implements TabuService, Supplier<TabuStructure> {

    private List<Supplier<TabuRestriction>> _suppliers;
    private OverflowObjectPool<TabuStructure> _pool;

    @Override
    protected void initSub(AppContext inContext) {
        _suppliers = Lists.newLinkedList(findResource(RiseResources.PROBLEM_SETUP).getTabuSuppliers());

        // The pool is given this service as its supplier, so new structures come from get().
        _pool = new OverflowObjectPool<TabuStructure>(this, 2);
        _pool.setMaxWaitNanos(0);
    }

    @Override
    public ObjectPool<TabuStructure> getTabuStructurePool() {
        return _pool;
    }

    @Override
    public TabuStructure get() {
        int dvCount = findResource(RiseResources.DV_SERVICE).getDvCount();
        // Lists.transform is a lazy view, so copying it calls each supplier exactly once, giving
        // each new structure its own restriction instances in supplier order.
        List<TabuRestriction> actual = Lists.newLinkedList(
                Lists.transform(_suppliers, Supplier::get));
        return new BasicTabuStructure(actual, dvCount);
    }
}
