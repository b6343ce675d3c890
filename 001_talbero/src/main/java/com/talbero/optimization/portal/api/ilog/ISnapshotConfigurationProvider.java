package com.talbero.optimization.portal.api.ilog;

import java.util.Collection;
import java.util.Set;
import java.util.SortedMap;

/**
 * The calculator settings of a snapshot problem, all together and per calculator type grouped by
 * group order.
 */
public interface ISnapshotConfigurationProvider {

    Collection<ISnapshotCalculatorSetting> getCalculatorSettings();

    SortedMap<Integer, Set<ISnapshotCalculatorSetting>> getInputCalculatorSettingsMap();

    SortedMap<Integer, Set<ISnapshotCalculatorSetting>> getConfigurationCalculatorSettingsMap();

    SortedMap<Integer, Set<ISnapshotCalculatorSetting>> getSolutionCalculatorSettingsMap();
}
