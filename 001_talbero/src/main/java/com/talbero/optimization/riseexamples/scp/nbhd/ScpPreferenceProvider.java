/*
 * Picks the score comparator the tabu search uses: a separate preference while the next
 * neighborhood is a BitSetRemoveNbhd, and the default one otherwise.
 */
package com.talbero.optimization.riseexamples.scp.nbhd;

import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.dv.bitsetdv.BitSetRemoveNbhd;
import com.talbero.optimization.rise.nbhd.Nbhd;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.tabu.TabuSearchPreferenceProvider;

import java.util.Comparator;

/**
 * Switches between defaultPreference and removePreference based on the next needed neighborhood.
 */
public class ScpPreferenceProvider extends TabuSearchPreferenceProvider {
    protected Comparator<ObjectiveScore> _defaultPreference;
    protected Comparator<ObjectiveScore> _removePreference;

    public ScpPreferenceProvider() {
    }

    /**
     * A remove preference given here is kept; without one, initSub uses the objective's outcome
     * preference.
     */
    public ScpPreferenceProvider(Comparator<ObjectiveScore> inRemovePreference) {
        _removePreference = inRemovePreference;
    }

    @Override
    protected void initSub(AppContext inContext) {
        super.initSub(inContext);
        // This must follow super.initSub, since the default is whatever the parent left in
        // _preference. setNbhd later overwrites that field, so this copy is the only way back to
        // it.
        _defaultPreference = _preference;
        if (_removePreference == null) {
            Objective o = findResource(SearchResources.OBJECTIVE);
            _removePreference = o.getOutcomePreference();
        }
    }

    @Override
    public void setNbhd(Nbhd inNbhd) {
        if (inNbhd instanceof BitSetRemoveNbhd) {
            _preference = _removePreference;
        } else {
            _preference = _defaultPreference;
        }
    }
}
