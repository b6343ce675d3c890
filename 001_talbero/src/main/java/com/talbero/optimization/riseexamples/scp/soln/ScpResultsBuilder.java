/*
 * Builds and incrementally updates ScpResults for a solution whose first decision variable is a
 * bit set of selected cells. buildResults recomputes from scratch by adding every selected cell.
 * update applies one bit flip to the local results through a shared updater that setLocal binds.
 * rollback restores the previous results, and accept executes the move on the local state.
 */
package com.talbero.optimization.riseexamples.scp.soln;

import com.carrotsearch.hppc.BitSetIterator;
import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.bitsetdv.BitSetDv;
import com.talbero.optimization.rise.dv.bitsetdv.BitSetFlipMove;
import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.soln.AbstractResultsBuilder;
import com.talbero.optimization.riseexamples.scp.problem.Cell;
import com.talbero.optimization.riseexamples.scp.problem.ScpProblemData;

public class ScpResultsBuilder extends AbstractResultsBuilder<ScpResults> {

    private final ScpProblemData _pData;
    private final Cell[] _cells;
    private final ScpResultsUpdater _updater;
    private final long _maxUncoveredPenalty;

    public ScpResultsBuilder(final ScpProblemData inData) {
        _pData = inData;
        _updater = new ScpResultsUpdater(inData);
        _cells = inData.getCells().toArray(new Cell[inData.getCellCount()]);
        // The penalty when no cell is chosen; summing in a long keeps many large minimum costs
        // from overflowing int.
        _maxUncoveredPenalty = sumAsLong(_pData.getFeatureMinCosts());
    }

    static long sumAsLong(final int[] inArr) {
        long total = 0;
        for (final int i : inArr) {
            total += i;
        }
        return total;
    }

    @Override
    public ScpResults createNewResults() {
        final ScpResults r = new ScpResults();
        r._featureCounts = new int[_pData.getFeatureCount()];
        r._uncoveredPenalty = _maxUncoveredPenalty;
        r._uncoveredSlackPenalty = _maxUncoveredPenalty;
        return r;
    }

    @Override
    public void buildResults(final DecisionState inState, final ScpResults inRecycle) {
        inRecycle.reset(_maxUncoveredPenalty);
        final BitSetDv dv = (BitSetDv) inState.get(0);
        final BitSetIterator it = dv.iterator();
        // A separate updater leaves _updater bound to the local results while inRecycle is
        // rebuilt.
        final ScpUpdater updater = new ScpResultsUpdater(_pData).setResults(inRecycle);
        int i = it.nextSetBit();
        while (i >= 0) {
            _cells[i].add(updater);
            i = it.nextSetBit();
        }
    }

    protected BitSetDv getPrevBitSet() {
        return (BitSetDv) _previousSolution.getDecisionState().get(0);
    }

    @Override
    public void update(final Move inMove) {
        long prevCost = _localResults._cost + _localResults._uncoveredPenalty;
        long prevSlackCost = _localResults._cost + _localResults._uncoveredSlackPenalty;
        final BitSetDv bitSet = getPrevBitSet();
        // The bit is read from the previous solution, so a set bit means this flip deselects the
        // cell.
        final int cellIndex = ((BitSetFlipMove) inMove)._bitIndex;
        final Cell cell = _cells[cellIndex];
        if (bitSet.get(cellIndex)) {
            cell.remove(_updater);
        } else {
            cell.add(_updater);
        }

        long deltaCost = prevCost - (_localResults._cost + _localResults._uncoveredPenalty);
        // Positive when the flip lowers cost plus penalty. For example, 10 plus 5 before, then
        // adding a cost-3 cell that first covers a feature of minimum cost 4, gives 13 plus 1: a
        // delta of 1 and a ratio of 1/3. A zero-cost cell yields an infinite or NaN ratio.
        _localResults._marginalCostRatio = (double) deltaCost / cell.getCost();

        deltaCost = prevSlackCost - (_localResults._cost + _localResults._uncoveredSlackPenalty);
        _localResults._marginalSlackRatio = (double) deltaCost / cell.getCost();
    }

    @Override
    public void setLocal(final DecisionState inState, final ScpResults inResults) {
        super.setLocal(inState, inResults);
        _updater.setResults(inResults);
    }

    @Override
    public void rollback(final Move inMove) {
        // Undoes update by copying every field, feature counts included, back from the previous
        // solution's results.
        _localResults.copyValueOf(_previousSolution.getResults());
    }

    @Override
    public void accept(final Move inMove) {
        inMove.executeMove(_localState);
    }
}
