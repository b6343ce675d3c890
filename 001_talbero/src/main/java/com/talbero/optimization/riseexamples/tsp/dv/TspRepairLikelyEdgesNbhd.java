/*
 * Builds a single move that replaces the tour with a pruned copy of itself. The copy keeps only
 * the elements that follow the last kept element over one of its likely edges. Each call to
 * generateMoves rewrites the target sequence of the same shared TspResequenceMove and returns it
 * in a fixed singleton collection, so a move must be used before the next call overwrites it.
 */
package com.talbero.optimization.riseexamples.tsp.dv;

import com.google.common.primitives.Ints;
import com.talbero.optimization.rise.dv.sequence.IntSequence;
import com.talbero.optimization.rise.dv.sequence.VarLengthIntSequenceDv;
import com.talbero.optimization.rise.nbhd.AbstractNbhd;
import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.nbhd.SingleDvNbhd;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.riseexamples.tsp.problem.TspProblemData;

import java.util.Collection;
import java.util.Collections;

/**
 * Repairs the sequence by keeping only those elements that are reached over a likely edge
 */
public class TspRepairLikelyEdgesNbhd extends AbstractNbhd implements SingleDvNbhd {

    private final int _dvIndex;
    /**
     * Row k lists the elements counted as likely successors of element k; the check scans the row
     * linearly.
     */
    private final int[][] _likelyEdges;
    private final TspResequenceMove _move;
    private final Collection<Move> _moveCollection;

    public TspRepairLikelyEdgesNbhd(String inNbhdName, int inDvIndex, TspProblemData inData) {
        super(inNbhdName);
        _dvIndex = inDvIndex;
        _likelyEdges = inData.getLikelyEdges();
        _move = new TspResequenceMove();
        // One move object is allocated here and reused; both of its sequences are sized to the
        // city count, so the repaired copy and the saved state always fit.
        _move._dvIndex = -1;
        _move._sequence = VarLengthIntSequenceDv.createEmpty(inData.getCityCount());
        _move._restore = VarLengthIntSequenceDv.createEmpty(inData.getCityCount());
        _moveCollection = Collections.singleton(_move);
    }

    @Override
    public int getDvIndex() {
        return _dvIndex;
    }

    @Override
    public Collection<? extends Move> generateMoves(Solution inSolution) {
        // The single shared move receives the repaired sequence as its target
        VarLengthIntSequenceDv seq = _move._sequence;
        VarLengthIntSequenceDv dv = (VarLengthIntSequenceDv) inSolution.getDecisionState().get(_dvIndex);
        // The repaired copy goes into the shared move; the solution's own decision variable is
        // only read.
        copyOnlyLikelyEdges(dv, seq);
        return _moveCollection;
    }


    /**
     * Algorithm: Select elements one at a time, only if an edge is likely. Omit the others
     */
    protected void copyOnlyLikelyEdges(IntSequence inSource, IntSequence inTarget) {
        int n = inSource.getLength();
        int[] arr = inSource.getSequence();
        inTarget.clear();
        // The result always starts with element 0, and the source's position 0 is skipped, on the
        // assumption that the tour starts at 0, as TspSequenceFactory checks.
        inTarget.add(0);
        int prevElement = 0;
        for (int i = 1; i < n; i++) {
            int element = arr[i];
            int[] edges = _likelyEdges[prevElement];
            // Example: source [0,3,1,2], likely rows 0={1,3} and 3={2}: 3 is kept, 1 is dropped
            // since it is not in row 3, and 2 is kept, giving [0,3,2].
            if (Ints.contains(edges, element)) {
                inTarget.add(element);
                prevElement = element;
            }
        }
    }

    @Override
    public boolean isProductive(Solution inSolution) {
        // Reports productive whatever the solution holds.
        return true;
    }
}
