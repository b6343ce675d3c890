package com.talbero.optimization.rise.search.evaluation;

import com.talbero.optimization.rise.nbhd.Nbhd;
import com.talbero.optimization.rise.objective.ObjectiveScore;

import java.util.Comparator;
import java.util.function.Supplier;

/**
 * Supplies the preference that ranks candidate moves, which may depend on the neighbourhood being
 * evaluated.
 */
public interface PreferenceProvider extends Supplier<Comparator<ObjectiveScore>> {
    /**
     * Told the neighbourhood before its moves are evaluated.
     */
    void setNbhd(Nbhd inNbhd);
}
