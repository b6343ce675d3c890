package com.talbero.optimization.portal.solver.ilog;

import com.talbero.optimization.portal.api.ilog.ISnapshotCalculatorSetting;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Container object class used for easy set maintenance when adding new {@link ISnapshotCalculatorSetting} objects.
 *
 */
public class SnapshotCalculatorSettingsSet {

    /**
     * Insertion-ordered record of every setting ever added. The duplicate check in add reads only
     * this set, so a setting is filed in a group map at most once. Duplicates are judged by the
     * setting's equals and hashCode.
     */
    private Set<ISnapshotCalculatorSetting> _wholeSet = new LinkedHashSet<ISnapshotCalculatorSetting>();

    /**
     * A TreeMap, so iterating a map visits agenda groups in ascending group order. Within one
     * group, the LinkedHashSet keeps settings in the order they were added. A null group order
     * would make the TreeMap lookup throw.
     */
    private SortedMap<Integer, Set<ISnapshotCalculatorSetting>> _inputAgendaGroupMap =
            new TreeMap<Integer, Set<ISnapshotCalculatorSetting>>();
    private SortedMap<Integer, Set<ISnapshotCalculatorSetting>> _configurationAgendaGroupMap =
            new TreeMap<Integer, Set<ISnapshotCalculatorSetting>>();
    private SortedMap<Integer, Set<ISnapshotCalculatorSetting>> _solutionAgendaGroupMap =
            new TreeMap<Integer, Set<ISnapshotCalculatorSetting>>();

    //--------------------------------------------------------------
    //  PUBLIC METHODS
    //--------------------------------------------------------------
    /**
     * Adds a new {@link ISnapshotCalculatorSetting} object to the collection tracking the calculator settings.
     * @param inCalculatorSetting the {@link ISnapshotCalculatorSetting} to add to the collection.
     */
    public void add(ISnapshotCalculatorSetting inCalculatorSetting) {
        // Don't add duplicates; whole set will not change size if adding duplicate object.
        if (!_wholeSet.contains(inCalculatorSetting)) {
            // add calculator setting to the whole collection set.
            _wholeSet.add(inCalculatorSetting);

            // add calculator setting to its snapshot calculator type's agenda group map
            if (ISnapshotCalculatorSetting.SnapshotCalculatorType.INPUT.equals(inCalculatorSetting.getCalculatorType())) {
                // The first setting seen for a group order creates that group's set; later ones
                // with the same order join it.
                if (_inputAgendaGroupMap.containsKey(inCalculatorSetting.getGroupOrder())) {
                    _inputAgendaGroupMap.get(inCalculatorSetting.getGroupOrder()).add(inCalculatorSetting);
                } else {
                    Set<ISnapshotCalculatorSetting> agendaGroupSet = new LinkedHashSet<ISnapshotCalculatorSetting>();
                    agendaGroupSet.add(inCalculatorSetting);
                    _inputAgendaGroupMap.put(inCalculatorSetting.getGroupOrder(), agendaGroupSet);
                }
            } else if (ISnapshotCalculatorSetting.SnapshotCalculatorType.CONFIGURATION.equals(inCalculatorSetting.getCalculatorType())) {
                if (_configurationAgendaGroupMap.containsKey(inCalculatorSetting.getGroupOrder())) {
                    _configurationAgendaGroupMap.get(inCalculatorSetting.getGroupOrder()).add(inCalculatorSetting);
                } else {
                    Set<ISnapshotCalculatorSetting> agendaGroupSet = new LinkedHashSet<ISnapshotCalculatorSetting>();
                    agendaGroupSet.add(inCalculatorSetting);
                    _configurationAgendaGroupMap.put(inCalculatorSetting.getGroupOrder(), agendaGroupSet);
                }
            } else {
                // Every type other than INPUT or CONFIGURATION lands here, including a null
                // calculator type, because the equals checks above are false for null.
                if (_solutionAgendaGroupMap.containsKey(inCalculatorSetting.getGroupOrder())) {
                    _solutionAgendaGroupMap.get(inCalculatorSetting.getGroupOrder()).add(inCalculatorSetting);
                } else {
                    Set<ISnapshotCalculatorSetting> agendaGroupSet = new LinkedHashSet<ISnapshotCalculatorSetting>();
                    agendaGroupSet.add(inCalculatorSetting);
                    _solutionAgendaGroupMap.put(inCalculatorSetting.getGroupOrder(), agendaGroupSet);
                }
            }
        }
    }

    /**
     * Retrieves the {@link ISnapshotCalculatorSetting} objects for the INPUT group; grouped by agenda order.
     * @return a Map of agenda order to mapped to a Set of {@link ISnapshotCalculatorSetting} objects specifically
     * for that agenda order.
     */
    public SortedMap<Integer, Set<ISnapshotCalculatorSetting>> getInputAgendaGroupMap() {
        // The live map is returned, not a copy. Caller changes alter this object, and later add
        // calls show up in a map already handed out.
        return _inputAgendaGroupMap;
    }

    /**
     * Retrieves the {@link ISnapshotCalculatorSetting} objects for the CONFIGURATION group; grouped by agenda order.
     * @return a Map of agenda order to mapped to a Set of {@link ISnapshotCalculatorSetting} objects specifically
     * for that agenda order.
     */
    public SortedMap<Integer, Set<ISnapshotCalculatorSetting>> getConfigurationAgendaGroupMap() {
        return _configurationAgendaGroupMap;
    }

    /**
     * Retrieves the {@link ISnapshotCalculatorSetting} objects for the SOLUTION group; grouped by agenda order.
     * @return a Map of agenda order to mapped to a Set of {@link ISnapshotCalculatorSetting} objects specifically
     * for that agenda order.
     */
    public SortedMap<Integer, Set<ISnapshotCalculatorSetting>> getSolutionAgendaGroupMap() {
        return _solutionAgendaGroupMap;
    }

}
