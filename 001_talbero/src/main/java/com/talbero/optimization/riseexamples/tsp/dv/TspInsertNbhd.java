/*
 * Offers every insertion of every absent non-depot city into the tour: each such city gets one
 * move per index from 1 to the current length. Move objects come from a pool that grows on demand
 * and is rewritten in place on each call. The result is a view over the pool's first entries, so
 * callers must use it before the next call.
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

public class TspInsertNbhd extends AbstractNbhd implements SingleDvNbhd {

    private final List<IntSequenceInsertMove> _movePool;
    private final int _dvIndex;
    /**
     * City count including the depot; generateMoves checks the absent flags for indices below it.
     */
    private final int _seqLength;

    private int _moveCount;

    public TspInsertNbhd(String inNbhdName, int inDvIndex, int inSeqLength) {
        super(inNbhdName);
        _dvIndex = inDvIndex;
        _seqLength = inSeqLength;
        _movePool = new ArrayList<>(_seqLength);

        ensureMovePoolSize(_seqLength);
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
        VarLengthIntSequenceDv s = (VarLengthIntSequenceDv) inSolution.getDecisionState().get(_dvIndex);
        int length = s.getLength();

        // Example: 2 absent cities in a tour of length 5 need 10 moves; the pool only ever grows.
        ensureMovePoolSize(s.getAbsentCount() * length);
        _moveCount = 0;

        boolean[] arr = s.getAbsent();

        for (int i = 1; i < _seqLength; i++) {  // start from 1 b/c 0 is depot
            if (arr[i]) {
                createInserts(i, length);
            }
        }
        return _movePool.subList(0, _moveCount);
    }

    /**
     * Create inserts for the given element at every position after the depot.
     *
     * @param inElem the absent element being considered.
     * @param inLength tour length, used for insertion at all candidate positions.
     */
    protected void createInserts(int inElem, int inLength) {
        for (int i = 1; i <= inLength; i++) {
            IntSequenceInsertMove m = _movePool.get(_moveCount++);
            m._elem = inElem;
            m._index = i;
        }
    }

    @Override
    public boolean isProductive(Solution inSolution) {
        IntSequence s = (IntSequence) inSolution.getDecisionState().get(_dvIndex);
        // Productive only while some city is absent, since otherwise no insert move exists.
        return s.getAbsentCount() > 0;
    }

}
