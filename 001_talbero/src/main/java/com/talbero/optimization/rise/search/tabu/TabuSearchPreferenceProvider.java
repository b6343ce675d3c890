/*
 * Supplies the comparator used to rank candidate moves: the objective's revealed preference, read
 * once at initialization and returned unchanged after that.
 */
package com.talbero.optimization.rise.search.tabu;

import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.nbhd.Nbhd;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.evaluation.PreferenceProvider;

import java.util.Comparator;

public class TabuSearchPreferenceProvider extends AbstractAppComponent implements PreferenceProvider {
    protected Comparator<ObjectiveScore> _preference;

    @Override
    protected void initSub(final AppContext inContext) {
        super.initSub(inContext);
        // The field stays null until initSub runs, so get returns null if called earlier.
        _preference = inContext.findResource(SearchResources.OBJECTIVE).getRevealedPreference();
    }


    @Override
    public Comparator<ObjectiveScore> get() {
        return _preference;
    }

    /**
     * The neighborhood is ignored, so every neighborhood is ranked with the same comparator.
     */
    @Override
    public void setNbhd(final Nbhd inNbhd) {
    }
}
