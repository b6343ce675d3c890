package com.talbero.optimization.rise.tabu;

import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.search.iteration.IterationRecord;

import java.util.Random;

import org.apache.log4j.Logger;

/**
 * A tabu tenure strategy which increases tabu tenures when already visited
 * solutions keep being accepted, and gradually decreases them otherwise.
 */
public class ReactiveTabuStrategy extends StaticTabuStrategy {

    private static final Logger LOGGER = Logger.getLogger(ReactiveTabuStrategy.class);

    private final Random _random = new Random();

    private int _currentTenure;
    /**
     * Tenures stay within _minTenure.._maxTenure; setAllTenures ignores any value outside that
     * range.
     */
    private final int _minTenure = 3;
    private int _maxTenure = 14;

    private int _alreadyVisitedCounter;
    private int _reductionCounter;

    @Override
    protected void initSub(AppContext inContext) {
        super.initSub(inContext);

        // super.initSub already applied _initTenure through the overriding setAllTenures, which
        // drops a value outside 3..14, yet it still becomes _currentTenure here.
        _currentTenure = _initTenure;
    }

    /**
     * (counter & 3) == 0 reacts on every fourth visited solution; (counter & 0x7f) == 0 lowers
     * tenure on every 128th unvisited one. A decrease below 3 is dropped, not clamped: tenure 5
     * minus 3 stays 5.
     */
    @Override
    public void afterIteration(IterationRecord inRecord) {
        super.afterIteration(inRecord);

        // if the accepted solution is already visited, then react
        if (inRecord.isAlreadyVisited()) {
            // note that counter is incremented only for visited solutions
            if ((++_alreadyVisitedCounter & 3) == 0)
                reactAlreadyVisited();
        } else {
            // gradual decrease of tenures
            if ((++_reductionCounter & 0x7f) == 0)
                setAllTenures(_currentTenure - 1);

            // new top score: reduce tenures to search more closely around it
            if (inRecord.isNewTopScore())
                setAllTenures(_currentTenure - 3);
        }
    }

    /**
     * At the ceiling, the ceiling grows by one and tenure jumps to a random value; e.g. max 14
     * becomes 15 and tenure is drawn from 3..14.
     */
    protected void reactAlreadyVisited() {
        if (_currentTenure == _maxTenure) {
            LOGGER.info("already visited counter causes reaction, maxTenure=" + _maxTenure);
            _maxTenure++;
            setAllTenures(_random.nextInt(_maxTenure - _minTenure) + _minTenure);
        } else
            setAllTenures(_currentTenure + 1);
    }

    @Override
    protected void setAllTenures(int inTenure) {
        // Out-of-range requests leave both _currentTenure and the restrictions unchanged.
        if (inTenure < _minTenure)
            return;

        if (inTenure > _maxTenure)
            return;

        _currentTenure = inTenure;
        super.setAllTenures(inTenure);
    }
}
