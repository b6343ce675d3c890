/*
 * Generates insertion moves that put a city missing from the tour back next to one of its listed
 * likely neighbors. Each generateMoves call rebuilds a city-to-position index from the current
 * tour. For every absent city except the depot 0, it then adds two moves per present neighbor, one
 * on each side of it. Moves come from a reused pool whose fields are overwritten, and the returned
 * list is a view of that pool, so it is only meaningful until the next call.
 */
package com.talbero.optimization.riseexamples.tsp.dv;

import com.talbero.optimization.rise.dv.sequence.IntSequence;
import com.talbero.optimization.rise.dv.sequence.IntSequenceInsertMove;
import com.talbero.optimization.rise.dv.sequence.VarLengthIntSequenceDv;
import com.talbero.optimization.rise.nbhd.AbstractNbhd;
import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.nbhd.SingleDvNbhd;
import com.talbero.optimization.rise.soln.Solution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public class TspInsertLikelyEdgeNbhd extends AbstractNbhd implements SingleDvNbhd {

    private static final Random RANDOM = new Random();

    private final List<IntSequenceInsertMove> _movePool;
    private final int _dvIndex;
    private final int _seqLength;
    /**
     * One row per city listing its likely neighbors; the row count is taken as the city count.
     */
    private final int[][] _likelyEdges;
    private final int _maxEdgeLength;
    /**
     * Maps a city to its tour position; only present cities are written, so entries for absent
     * ones are stale, which is why createInserts skips absent neighbors before reading it.
     */
    private final int[] _indexArr;

    private int _moveCount;

    public TspInsertLikelyEdgeNbhd(String inNbhdName, int inDvIndex, int[][] inEdges) {
        super(inNbhdName);
        _dvIndex = inDvIndex;
        _likelyEdges = inEdges;
        _seqLength = inEdges.length;
        _indexArr = new int[_seqLength];
        _maxEdgeLength = getMaxArraySize(inEdges);
        _movePool = new ArrayList<>(_maxEdgeLength * 2);
        ensureMovePoolSize(_maxEdgeLength * 2);
    }

    protected static int getMaxArraySize(int[][] inArray) {
        int max = 0;
        for (int[] row : inArray) {
            if (row.length > max) {
                max = row.length;
            }
        }
        return max;
    }

    private void ensureMovePoolSize(int inSize) {
        int repeats = inSize - _movePool.size();
        while (repeats-- > 0) {
            _movePool.add(new IntSequenceInsertMove(_dvIndex));
        }
    }

    @Override
    public int getDvIndex() {
        return _dvIndex;
    }

    @Override
    public Collection<? extends Move> generateMoves(Solution inSolution) {
        VarLengthIntSequenceDv seq = (VarLengthIntSequenceDv) inSolution.getDecisionState().get(_dvIndex);

        populateIndex(seq);
        // Each neighbor gives two moves, so 3 absent cities with a longest row of 5 need at most
        // 30 pooled moves.
        ensureMovePoolSize(seq.getAbsentCount() * _maxEdgeLength * 2);
        _moveCount = 0;

        boolean[] absent = seq.getAbsent();

        for (int i = 1; i < _seqLength; i++) {  // start from 1 b/c 0 is depot
            if (absent[i]) {
                createInserts(i, seq);
            }
        }

        if (_moveCount == 0) {
            // Zero moves with no absent city means there was nothing to insert and is rejected;
            // otherwise every listed neighbor of every absent city was itself absent.
            if (! isProductive(inSolution)) {
                throw new IllegalStateException("neighborhood is called when there are no productive moves");
            }
            createRandomInserts(seq);
        }

        return _movePool.subList(0, _moveCount);
    }

    protected void populateIndex(VarLengthIntSequenceDv inSeq) {
        int[] seq = inSeq.getSequence();
        int n = inSeq.getLength();
        for (int i = 0; i < n; i++) {
            // Example: a tour [0, 4, 2] sets entry 4 to 1 and entry 2 to 2.
            _indexArr[seq[i]] = i;
        }
    }

    protected void createInserts(int inElem, VarLengthIntSequenceDv inSeq) {
        for (int c : _likelyEdges[inElem]) {
            int leftIndex, rightIndex;

            if (c == 0) {       // depot
                leftIndex = inSeq.getLength(); // left of fake last depot
                rightIndex = 1;
            } else if (inSeq.isAbsent(c)) {
                continue;
            } else {
                // Example: a neighbor at position 3 yields insert indices 3 and 4.
                leftIndex = _indexArr[c];
                rightIndex = leftIndex + 1;
            }

            IntSequenceInsertMove m = _movePool.get(_moveCount++);
            m._elem = inElem;
            m._index = leftIndex;

            m = _movePool.get(_moveCount++);
            m._elem = inElem;
            m._index = rightIndex;
        }
    }

    /**
     * In special cases, it's possible that no insertion moves are created from the given neighbor edges.
     * In those cases, we fall back to random insert mode.
     * @param inSeq decision variable sequence
     */
    protected void createRandomInserts(VarLengthIntSequenceDv inSeq) {
        // The isProductive check before this call guarantees at least one absent city, so the
        // bound passed to nextInt is positive.
        int r = RANDOM.nextInt(inSeq.getAbsentCount());
        int e = inSeq.getAbsentElement(r);

        int length = inSeq.getLength();
        ensureMovePoolSize(length);
        // Indices run from 1 to length inclusive and never 0, so the depot stays first.
        for (int i = 1; i <= length; i++) {
            IntSequenceInsertMove m = _movePool.get(_moveCount++);
            m._elem = e;
            m._index = i;
        }
    }

    @Override
    public boolean isProductive(Solution inSolution) {
        IntSequence s = (IntSequence) inSolution.getDecisionState().get(_dvIndex);
        return s.getAbsentCount() > 0;
    }

}
