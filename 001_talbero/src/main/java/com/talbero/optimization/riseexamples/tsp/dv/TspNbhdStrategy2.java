/*
 * Picks neighborhoods through a three-state machine: nextNbhd asks the current mode to select, and
 * afterIteration hands the record to that mode's react, which may switch modes. Search starts in
 * refine mode, repeating the refinement neighborhood while iterations improve; a non-improvement
 * moves to escape mode. Escape mode queues a random burst of removals and insertions and drains
 * it, then returns to cycle mode unless the last solution was a revisit. Cycle mode alternates
 * removal and insertion until a new top score sends it to refine mode, or a revisit sends it to
 * escape mode once the tour is complete.
 */
package com.talbero.optimization.riseexamples.tsp.dv;

import com.google.common.collect.Iterators;
import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.dv.sequence.IntSequence;
import com.talbero.optimization.rise.nbhd.Nbhd;
import com.talbero.optimization.rise.nbhd.strategy.AbstractNbhdStrategy;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.iteration.IterationRecord;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.riseexamples.tsp.problem.TspProblemData;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

public class TspNbhdStrategy2 extends AbstractNbhdStrategy {

    protected IterationRecord _iterationRecord;
    protected Mode _escapeMode;
    protected Mode _cycleMode;
    protected Mode _refineMode;
    protected Mode _currentMode;
    protected Nbhd _removalNbhd;
    protected Nbhd _insertNbhd;
    protected Nbhd _refineNbhd;
    protected int _seqLength;

    @Override
    protected void initSub(AppContext inContext) {
        super.initSub(inContext);

        _iterationRecord = findResource(SearchResources.ITERATION_RECORD);

        _removalNbhd = _nbhdStructure.filterByClassMatchingUnique(TspRemoveNbhd.class);
        _insertNbhd = _nbhdStructure.filterByClassMatchingUnique(TspInsertLikelyEdgeNbhd.class);
        _refineNbhd = _nbhdStructure.filterByClassMatchingUnique(TspShiftLikelyEdgeNbhd.class);

        _seqLength = ((TspProblemData) findResource(RiseResources.PROBLEM_DATA)).getCityCount();

        // Modes are built only after the neighborhoods are resolved, because the CycleMode
        // constructor captures _removalNbhd and _insertNbhd.
        _escapeMode = new EscapeMode();
        _cycleMode = new CycleMode();
        _refineMode = new RefineMode();

        // Assigned directly rather than through setCurrentMode, so activate is not called for the
        // first mode.
        _currentMode = _refineMode;
    }

    @Override
    public Nbhd nextNbhd(Solution inSolution) {
        return _currentMode.select();
    }

    @Override
    public void afterIteration(IterationRecord inRecord) {

        _currentMode.react(inRecord);
    }

    /**
     * This hook is always true here. Returning false would limit escape draws to the two burst
     * patterns and stop cycle mode from switching to refine mode.
     */
    protected boolean isRefineModeAvailable() {
        return true;
    }

    /**
     * The mode is set before activate runs, so an activate that itself switches mode, as escape
     * mode's third draw does, leaves that later choice in place.
     */
    protected void setCurrentMode(Mode inMode) {
        _currentMode = inMode;
        inMode.activate();
    }

    protected interface Mode {

        /**
         * called right after switching to this mode from another
         */
        void activate();
        Nbhd select();

        void react(IterationRecord inRecord);
    }

    protected class CycleMode implements Mode {

        private final Iterator<Nbhd> _cycle;
        /**
         * Set by a revisit and kept across iterations until the tour has no absent city; reset on
         * each activation.
         */
        private boolean _escape;

        public CycleMode() {
            _cycle = Iterators.cycle(_removalNbhd, _insertNbhd);
        }

        @Override
        public void activate() {
            _escape = false;
        }

        @Override
        public Nbhd select() {
            return _cycle.next();
        }

        @Override
        public void react(IterationRecord inRecord) {

            if (inRecord.isNewTopScore() && isRefineModeAvailable()) {
                setCurrentMode(_refineMode);
                return;
            }

            // if previous solution is already visited, throw caution to the wind
            if (inRecord.isAlreadyVisited()) {
                _escape = true;
            }

            if (_escape) {
                // Reads decision variable 0 from the solution the iteration accepted.
                IntSequence seq = (IntSequence) inRecord.getAcceptedSolution().getDecisionState().get(0);
                // only escape once the tour is complete
                if (seq.getAbsentCount() == 0) {
                    setCurrentMode(_escapeMode);
                }
            }
        }
    }

    protected class RefineMode implements Mode {

        @Override
        public void activate() {
            // nothing to do
        }

        @Override
        public Nbhd select() {
            return _refineNbhd;
        }

        @Override
        public void react(IterationRecord inRecord) {
            if (!inRecord.isImprovement()) {
                setCurrentMode(_escapeMode);
            }
        }
    }

    protected class EscapeMode implements Mode {

        private final Random _random = new Random();
        private final LinkedList<Nbhd> _escapeNbhds = new LinkedList<>();

        @Override
        public Nbhd select() {
            // activate either queues at least four entries or switches away, so this mode is never
            // asked to select with an empty queue.
            return _escapeNbhds.removeFirst();
        }

        @Override
        public void react(IterationRecord inRecord) {
            if (_escapeNbhds.isEmpty()) {
                if (inRecord.isAlreadyVisited()) {
                    // re-trigger a random generation if previous one also failed
                    activate();
                } else {
                    // and return to cycle mode
                    setCurrentMode(_cycleMode);
                }
            }
        }

        @Override
        public void activate() {
            // With refine available, draws 0, 1 and 2 are equally likely: two burst patterns or an
            // immediate switch to refine mode.
            int random = _random.nextInt(isRefineModeAvailable() ? 3 : 2);
            switch (random) {
                case 0: mode1(); break;
                case 1: mode2(); break;
                case 2: setCurrentMode(_refineMode); break;
                default: throw new RuntimeException();
            }
        }

        protected void mode1() {
            // {R, R, ..., I, I, I}
            int r = _random.nextInt(Math.max(1, _seqLength / 8)) + 2;
            for (int i = 0; i < r; i++) {
                _escapeNbhds.add(_removalNbhd);
            }
            for (int i = 0; i < r; i++) {
                _escapeNbhds.add(_insertNbhd);
            }
        }

        protected void mode2() {
            // {R, R, I, I, R, R, I, I, ... }
            int r = _random.nextInt(Math.max(1, _seqLength / 8)) + 2;
            for (int i = 0; i < r; i++) {
                _escapeNbhds.add(_removalNbhd);
                _escapeNbhds.add(_removalNbhd);
                _escapeNbhds.add(_insertNbhd);
                _escapeNbhds.add(_insertNbhd);
            }
        }

    }
}
