/*
 * Chooses the next neighborhood uniformly at random from a fixed list built once in initSub, and
 * keeps no state between iterations.
 */
package com.talbero.optimization.riseexamples.scp.nbhd;

import com.carrotsearch.hppc.XorShift128P;
import com.google.common.collect.Lists;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.nbhd.Nbhd;
import com.talbero.optimization.rise.nbhd.strategy.AbstractNbhdStrategy;
import com.talbero.optimization.rise.search.iteration.IterationRecord;
import com.talbero.optimization.rise.soln.Solution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScpRandomNbhdStrategy extends AbstractNbhdStrategy {
    protected final XorShift128P _random = new XorShift128P();
    protected List<Nbhd> _randomNbhds;

    @Override
    protected void initSub(AppContext inContext) {
        super.initSub(inContext);
        List<Nbhd> flipNbhds = Lists.newArrayList(_nbhdStructure.filterByNameStartsWith("flip"));
        _randomNbhds = new ArrayList<>();
        int n = flipNbhds.size();
        for (int i = 0; i < n; i++) {
            _randomNbhds.add(flipNbhds.get(i));
        }
        Nbhd fullNbhd = _nbhdStructure.filterByNameUnique("allFlips");
        // Adding as many full-flip copies as there are small flip neighborhoods makes half the
        // draws the full flip. With 6 flip neighborhoods the list has 12 entries, so the full flip
        // is drawn 6/12 of the time and each small one 1/12.
        _randomNbhds.addAll(Collections.nCopies(flipNbhds.size(), fullNbhd));
    }

    @Override
    public Nbhd nextNbhd(Solution inSolution) {
        int i = _random.nextInt(_randomNbhds.size());
        return _randomNbhds.get(i);
    }

    @Override
    public void afterIteration(IterationRecord inRecord) {
    }

}
