/*
 * Indexes a fixed set of tabu restrictions so a move is checked only against restrictions for its
 * own dv index, or against those without one when the move reports -1. Each dv slot holds a single
 * restriction in _forDvs as a fast path, or an array in _forDvsList. Restrictions not implementing
 * HasDvIndex go to _others. isTabu and setTabu walk the same selection, applying a restriction
 * only when its test accepts the move.
 */
package com.talbero.optimization.rise.tabu;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ListMultimap;
import com.talbero.optimization.rise.nbhd.HasDvIndex;
import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.Predicates;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The class implements a basic tabu structure that groups restrictions by the
 * dv index they apply to by means of arrays.  Restrictions without a dv index
 * are kept separately.
 */
public class BasicTabuStructure implements TabuStructure {

    private final List<TabuRestriction> _restrictions;

    final TabuRestriction[] _all;

    final TabuRestriction[] _forDvs;
    final TabuRestriction[][] _forDvsList;

    final TabuRestriction[] _others;

    /**
     * Every HasDvIndex restriction's index must lie in 0..inDvCount-1 for the array stores below.
     */
    public BasicTabuStructure(Collection<TabuRestriction> inRestrictions, int inDvCount) {
        _restrictions = ImmutableList.copyOf(inRestrictions);

        _all = _restrictions.stream().toArray(TabuRestriction[]::new);

        ListMultimap<Integer, TabuRestriction> forDvs = ArrayListMultimap.create();
        for (TabuRestriction r : _restrictions)
            if (r instanceof HasDvIndex)
                forDvs.put(((HasDvIndex) r).getDvIndex(), r);

        _forDvs = new TabuRestriction[inDvCount];
        _forDvsList = new TabuRestriction[inDvCount][];
        // Slots with no restriction stay null in both arrays, and the lookups treat a null list as
        // nothing to check. With one restriction, _forDvsList[i] still holds a one-element array.
        for (Integer i : forDvs.keySet()) {
            _forDvsList[i] = forDvs.get(i).stream().toArray(TabuRestriction[]::new);

            if (_forDvsList[i].length == 1)
                _forDvs[i] = _forDvsList[i][0];
        }

        _others = _restrictions.stream()
                .filter(Predicates.not(HasDvIndex.class::isInstance))
                .toArray(TabuRestriction[]::new);
    }

    /**
     * Tests if move is tabu under the applicable restrictions.  Move is tabu if
     * any applicable restriction says so.  {@inheritDoc}
     */
    @Override
    public boolean isTabu(Move inMove, Solution inSolution) {
        int dvIndex = inMove.getDvIndex();
        if (dvIndex != -1)
            return isTabuForDv(inMove, inSolution, dvIndex);
        return isTabu(inMove, inSolution, _others);
    }

    protected static boolean isTabu(Move inMove, Solution inSolution,
                                    TabuRestriction[] inArr) {

        // A dv slot with no restrictions has a null array, which means not tabu.
        if (inArr == null)
            return false;

        for (int i = 0; i < inArr.length; i++) {
            TabuRestriction r = inArr[i];
            // Stops at the first restriction that both accepts the move and calls it tabu, so
            // later restrictions are not consulted.
            if (r.test(inMove) && r.isTabu(inMove, inSolution))
                return true;
        }
        return false;
    }

    protected boolean isTabuForDv(Move inMove, Solution inSolution, int inDvIndex) {

        TabuRestriction r = _forDvs[inDvIndex];
        // A single restriction for the dv skips the array loop.
        if (r != null)
            return r.test(inMove) && r.isTabu(inMove, inSolution);

        return isTabu(inMove, inSolution, _forDvsList[inDvIndex]);
    }

    @Override
    public void setTabu(Move inMove, Solution inSolution) {
        int dvIndex = inMove.getDvIndex();
        if (dvIndex != -1) {
            setTabuForDv(inMove, inSolution, dvIndex);
            return;
        }
        setTabu(inMove, inSolution, _others);
    }

    protected void setTabuForDv(Move inMove, Solution inSolution, int inDvIndex) {
        TabuRestriction r = _forDvs[inDvIndex];
        if (r != null) {
            if (r.test(inMove))
                r.setTabu(inMove, inSolution);
            return;
        }

        setTabu(inMove, inSolution, _forDvsList[inDvIndex]);
    }

    protected static void setTabu(Move inMove, Solution inSolution,
                                  TabuRestriction[] inArr) {

        if (inArr == null)
            return;

        // Unlike isTabu, every accepting restriction records the move, with no early exit.
        for (int i = 0; i < inArr.length; i++) {
            TabuRestriction r = inArr[i];
            if (r.test(inMove))
                r.setTabu(inMove, inSolution);
        }
    }

    @Override
    public Iterator<TabuRestriction> iterator() {
        // Iterates over all restrictions in their original order, per-dv ones included, so
        // strategies can clear or retune each.
        return _restrictions.iterator();
    }
}
