package com.talbero.optimization.rise.dv.sequence;

import com.talbero.optimization.rise.nbhd.HasDvIndex;
import com.talbero.optimization.rise.nbhd.Move;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.tabu.AbstractTabuRestriction;

/**
 * A restriction for remove and insert operations on an {@link IntSequence}.
 * <p>
 * Integers in the sequence are considered to have two attributes:
 * </p>
 * <ol>
 * <li>Removal tenure: how long this element may not be removed again once removed.</li>
 * <li>An insertion restriction of xy: never remove an element when it is between x and y.</li>
 * </ol>
 */
public class RemoveInsertTabuRestriction extends AbstractTabuRestriction<Move> implements HasDvIndex {
    private final int _dvIndex;
    private final Restriction[] _restrictions;
    private final int _removalTenure;

    public RemoveInsertTabuRestriction(int inDvIndex, int inSeqLength) {
        _dvIndex = inDvIndex;
        // There is one Restriction per element value, so every element must lie in
        // 0..inSeqLength-1.
        _restrictions = new Restriction[inSeqLength];
        for (int i = 0; i < inSeqLength; i++) {
            _restrictions[i] = new Restriction();
        }


        // Tenure is half the length, e.g. a length of 10 keeps a removed element tabu for 5
        // iterations.
        _removalTenure = inSeqLength / 2;
    }

    @Override
    public int getDvIndex() {
        return _dvIndex;
    }

    protected IntSequence getSequence(Solution inSolution) {
        return (IntSequence) inSolution.getDecisionState().get(_dvIndex);
    }

    @Override
    public boolean test(Move inMove) {
        // Every move passes this filter; isTabu makes the actual decision.
        return true;
    }

    @Override
    public boolean isTabu(Move inMove, Solution inSolution) {
        if (inMove instanceof IntSequenceRemoveMove) {
            IntSequence seq = getSequence(inSolution);
            int removalIndex = ((IntSequenceRemoveMove) inMove)._remIndex;
            int elem = seq.elemAt(removalIndex);
            // The element is still inside its removal tenure.
            if (_restrictions[elem]._removeExpires >= _iteration) {
                return true;
            }

            // Neighbours wrap around: the left of index 0 is the last element, and the right of
            // the last is the first.
            int elemLeft = seq.elemLeft(removalIndex);
            return _restrictions[elemLeft]._elemRight == seq.elemRight(removalIndex);
        } else if (inMove instanceof IntSequenceInsertMove) {
            IntSequence seq = getSequence(inSolution);
            IntSequenceInsertMove move = ((IntSequenceInsertMove) inMove);
            // Inserting at the end wraps to the first element as the right neighbour, matching
            // what setTabu records for a removal at the end.
            int elemRight = seq.getLength() == 0 ? -2 : seq.elemAt(move._index % seq.getLength());
            // Tabu if the element would go back directly before the element it had on its right
            // when last removed.
            return _restrictions[move._elem]._elemRight == elemRight;
        }

        return false;
    }

    @Override
    public void setTabu(Move inMove, Solution inSolution) {
        if (inMove instanceof IntSequenceRemoveMove) {
            IntSequence seq = getSequence(inSolution);
            IntSequenceRemoveMove m = (IntSequenceRemoveMove) inMove;
            // This runs after the removal, so _elem is set, and the element now at _remIndex is
            // the former right neighbour.
            Restriction r = _restrictions[m._elem];

            int removalIndex = m._remIndex;
            r._elemRight = seq.getLength() == 0 ? -1 : seq.elemAt(removalIndex % seq.getLength());
            r._removeExpires = _iteration + _removalTenure;
        }
    }

    @Override
    public void clear() {
        for (Restriction r : _restrictions) {
            r._removeExpires = 0;
            // -1 never equals an element, so the insertion restriction is lifted.
            r._elemRight = -1;
        }
    }

    static class Restriction {
        int _removeExpires;
        int _elemRight = -1;
    }
}
