package com.talbero.optimization.rise.objective;

import com.talbero.optimization.rise.dv.hash.HashCode;
import com.talbero.optimization.rise.soln.Solution;

import java.util.List;
import java.util.Set;

/**
 * The scores an objective has seen, by hash code, in order of preference.
 */
public interface ObjectiveStorage {
    void clearAll();

    boolean contains(HashCode inHashCode);

    /**
     * Null when empty.
     */
    ObjectiveScore getTopScore();

    List<ObjectiveScore> getTopScores(int inHowMany);

    Iterable<HashCode> getCurrentKeys();

    /**
     * Adds the current keys to the given set.
     */
    void getCurrentKeys(Set<HashCode> inKeys);

    ObjectiveScore getScore(HashCode inHashCode);

    /**
     * Keeps only the best scores.
     */
    void purge(int inNumberToKeep);

    /**
     * @return the stored score for the hash code, which is the earlier one if there was one
     */
    ObjectiveScore add(ObjectiveScore inScore);

    ObjectiveScore evaluateAndAdd(Solution inSolution);

    int size();
}
