package com.talbero.optimization.rise.objective;

import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Objective comparator which delegates to a comparator.
 * In the case of equal objective values,
 * an ordering based on the hash code will be returned.
 */
public class HashCodeObjectiveComparator implements Comparator<ObjectiveScore>, Serializable{
    private final Comparator<ObjectiveScore> _wrapped;

    /**
     * A null wrapped comparator is rejected here, at construction.
     */
    public HashCodeObjectiveComparator(Comparator<ObjectiveScore> inWrapped) {
        this._wrapped = Preconditions.checkNotNull(inWrapped);
    }

    @Override
    public int compare(ObjectiveScore inScore1, ObjectiveScore inScore2) {
        int compare = _wrapped.compare(inScore1,inScore2);
        // Tie-breaking by hash code keeps distinct solutions with equal values from counting as
        // equal. Both scores need non-null hash codes when their values tie.
        return (compare == 0) ? inScore1.getHashCode().compareTo(inScore2.getHashCode()) : compare;
    }
}
