/*
 * Borrows a tabu structure from the tabu service's pool during initialization and resets its
 * restrictions. After each iteration it marks the accepted move tabu and advances every
 * restriction's iteration. destroy returns the structure to the pool, so it must follow initSub.
 */
package com.talbero.optimization.rise.tabu;

import com.google.common.base.Throwables;
import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.search.iteration.IterationRecord;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Common code for tabu strategies.  Gets data structure implementation from
 * tabu service.
 */
public abstract class AbstractTabuStrategy extends AbstractAppComponent implements TabuStrategy {

    protected TabuStructure _tabuStructure;

    @Override
    protected void initSub(AppContext inContext) {
        super.initSub(inContext);

        TabuService svc = findResource(RiseResources.TABU_SERVICE);

        try {
            // Waits at most ten seconds for a free structure; a timeout surfaces as an unchecked
            // exception and aborts initialization.
            _tabuStructure = svc.getTabuStructurePool().acquire(10, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            throw Throwables.propagate(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before rethrowing, so code up the stack can still see
            // the interruption.
            Thread.currentThread().interrupt();
            throw Throwables.propagate(e);
        }

        // make sure all restrictions are ready for processing
        for (TabuRestriction r : _tabuStructure) {
            r.clear();
            // Numbering starts at 1, and afterIteration keeps it one past the record just
            // finished.
            r.setIteration(1);
        }
    }

    protected void setAllTenures(int inTenure) {
        for (TabuRestriction r : _tabuStructure)
            r.setTenure(inTenure);
    }

    @Override
    public void afterIteration(IterationRecord inRecord) {
        _tabuStructure.setTabu(inRecord.getAcceptedMove(), inRecord.getAcceptedSolution());

        // Restrictions are told the upcoming iteration, e.g. after iteration 4 they see 5.
        int i = inRecord.getIterationNumber() + 1;
        for (TabuRestriction r : _tabuStructure)
            r.setIteration(i);
    }

    @Override
    public void destroy() {
        TabuService svc = findResource(RiseResources.TABU_SERVICE);
        svc.getTabuStructurePool().release(_tabuStructure);
    }

    @Override
    public TabuStructure getTabuStructure() {
        return _tabuStructure;
    }

}
