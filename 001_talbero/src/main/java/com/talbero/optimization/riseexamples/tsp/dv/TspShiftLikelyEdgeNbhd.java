/*
 * Generates shift moves that bring each element next to one of its likely neighbours. Each call
 * first records where every element sits, then visits positions 1 onward. For each likely
 * neighbour of the element there, it fills up to two pooled moves targeting the slots beside that
 * neighbour. The moves come from a pool allocated once in the constructor and are returned as a
 * view, so they stay valid only until the next generateMoves call.
 */
package com.talbero.optimization.riseexamples.tsp.dv;

import com.talbero.optimization.rise.dv.sequence.IntSequence;
import com.talbero.optimization.rise.dv.sequence.IntSequenceShiftMove;
import com.talbero.optimization.rise.dv.sequence.VarLengthIntSequenceDv;
import com.talbero.optimization.rise.nbhd.AbstractNbhd;
import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.nbhd.SingleDvNbhd;
import com.talbero.optimization.rise.soln.Solution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TspShiftLikelyEdgeNbhd extends AbstractNbhd implements SingleDvNbhd {

    //======================================================================================================================

    private final List<IntSequenceShiftMove> _movePool; // This movePool will get re-used

    private final int _dvIndex;
    private final int[][] _likelyEdges;
    /**
     * Maps element to its current position; it is indexed by element value, so every element must
     * be below the number of rows in the likely-edge table.
     */
    private final int[] _indexArr;
    private int _moveCount;

    //======================================================================================================================

    public TspShiftLikelyEdgeNbhd(String inNbhdName, int inDvIndex, int[][] inLikelyEdges) {
        super(inNbhdName);
        _dvIndex = inDvIndex;
        _likelyEdges = inLikelyEdges;
        _indexArr = new int[inLikelyEdges.length];
        // Each likely edge yields at most two moves, and each element occupies one position, so
        // twice the total edge count bounds what one call can fill.
        int nbhdSize = TspShiftLikelyEdgeNbhd.calculateMaxNbhdSize(inLikelyEdges);
        _movePool = new ArrayList<>(nbhdSize);
        ensureMovePoolSize(nbhdSize);
    }

    private static int calculateMaxNbhdSize(int[][] inLikelyEdges) {
        int total = 0;
        for (int[] edges : inLikelyEdges) {
            total += 2 * edges.length; // Upper bound on number of shift moves per element per likely edge
        }
        return total;
    }

    private void ensureMovePoolSize(int inSize) {
        int repeats = inSize - _movePool.size();
        // Adds only the missing moves, so a pool that is already large enough is left unchanged.
        while (repeats-- > 0) {
            _movePool.add(new IntSequenceShiftMove(_dvIndex));
        }
    }

    //======================================================================================================================

    @Override
    public int getDvIndex() {
        return _dvIndex;
    }

    @Override
    public Collection<? extends Move> generateMoves(Solution inSolution) {
        // The counter is reset rather than the pool cleared; entries past it keep stale indices
        // and are excluded by the sublist below.
        _moveCount = 0;
        VarLengthIntSequenceDv s = (VarLengthIntSequenceDv) inSolution.getDecisionState().get(_dvIndex);
        populateIndex(s);
        int length = s.getLength();
        for (int i = 1; i < length; i++) {
            // Create shift moves of this element next to its likely neighbours
            createShifts(i, s);
        }
        // A view over the reused pool, not a copy: the next call rewrites these same move objects.
        return _movePool.subList(0, _moveCount);
    }

    protected void populateIndex(VarLengthIntSequenceDv inSeq) {
        int[] seq = inSeq.getSequence();
        int n = inSeq.getLength();
        for (int i = 0; i < n; i++) {
            // Only present elements are written, so entries for absent elements keep old
            // positions; createShifts checks isAbsent before reading them.
            _indexArr[seq[i]] = i;
        }
    }

    protected void createShifts(int inSourceIndex, IntSequence inSeq) {
        int e = inSeq.elemAt(inSourceIndex);
        int[] edges = _likelyEdges[e];
        for (int c : edges) {
            int leftIndex, rightIndex;
            // Element 0 stays at position 0, so its neighbours in the tour are the last position,
            // where the tour wraps around, and position 1.
            if (c == 0) {
                leftIndex = inSeq.getLength() - 1;
                rightIndex = 1;
            } else if (inSeq.isAbsent(c)) {
                continue;
            } else {
                int cIndex = _indexArr[c];
                // Example: source at 2 and neighbour at 5 gives targets 4 and 5; a neighbour at 1
                // before a source at 3 gives targets 1 and 2. A target equal to the source
                // produces no move.
                if (cIndex > inSourceIndex) {
                    rightIndex = cIndex;
                    leftIndex = cIndex - 1;
                } else {
                    leftIndex = cIndex;
                    rightIndex = cIndex + 1;
                }
            }

            // Left side move
            if (leftIndex != inSourceIndex) {
                // The post-increment claims the next free pool slot.
                IntSequenceShiftMove m = _movePool.get(_moveCount++);
                m._indexOne = inSourceIndex;
                m._indexTwo = leftIndex;
            }
            // Right side move
            if (rightIndex != inSourceIndex) {
                IntSequenceShiftMove m = _movePool.get(_moveCount++);
                m._indexOne = inSourceIndex;
                m._indexTwo = rightIndex;
            }
        }
    }

    @Override
    public boolean isProductive(Solution inSolution) {
        IntSequence s = (IntSequence) inSolution.getDecisionState().get(_dvIndex);
        // There must be at least two elements after position 0: a lone one has nowhere to shift.
        return s.getLength() > 2;
    }
}
