/*
 * Holds the configuration of an ILOG snapshot problem in mutable protected fields that subclasses
 * populate: config values by key, solver type and settings, calculator settings and the
 * agenda-group set. Getters return unmodifiable views of the settings list and set and pass the
 * three agenda-group map calls to the SnapshotCalculatorSettingsSet. The optional-property methods
 * delegate to a private BasicOptionalProperties store, rejecting null keys and values before
 * storing.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.external.optimization.AbstractConfigurationProvider;
import com.talbero.optimization.portal.api.ilog.IIlogProblemConfigurationProvider;
import com.talbero.optimization.portal.api.ilog.IIlogSolverSetting;
import com.talbero.optimization.portal.api.ilog.IOptionalProperties;
import com.talbero.optimization.portal.api.ilog.ISnapshotCalculatorSetting;
import com.talbero.optimization.portal.api.ilog.ISnapshotConfigurationProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Configuration provider for ILOG snapshot problems: config values, solver type and settings,
 * calculator settings and optional properties.
 */
public abstract class AbstractIlogSnapshotConfigurationProvider extends AbstractConfigurationProvider implements
        IIlogProblemConfigurationProvider, ISnapshotConfigurationProvider, IOptionalProperties {


    // config values
    protected Map<IlogConfig, String> _configValues;

    protected IlogSolverType _solverType;
    protected List<IIlogSolverSetting> _solverSettings;//contains a list of solver settings

    /**
     * A LinkedHashSet keeps insertion order, and for settings whose equals compares names, as
     * AbstractCalculatorSetting does, it drops a second setting whose name is already present.
     */
    protected Set<ISnapshotCalculatorSetting> _calculatorSettings ;//this contains basic information for calculators added to the snapshot 
    
    //calculator agenda groups 
    protected SnapshotCalculatorSettingsSet _calculatorSettingsSet;

    /**
     * Every collection starts empty, so the getters return empty views rather than null until a
     * subclass fills them; the solver type stays null until set.
     */
    protected AbstractIlogSnapshotConfigurationProvider() {
        _solverSettings  = new ArrayList<IIlogSolverSetting>();
        _calculatorSettings = new LinkedHashSet<ISnapshotCalculatorSetting>();
        _configValues = new HashMap<IlogConfig, String>();
        // The agenda-group set is a separate object from _calculatorSettings, so a calculator
        // appears in the three map getters only if it is also added here.
        _calculatorSettingsSet =  new SnapshotCalculatorSettingsSet();
        
    }

  
    @Override
    @Nullable
    public String getConfigValue(IlogConfig inConfig) {
        // Returns null for any key a subclass never put into the map.
        return _configValues.get(inConfig);  // might be null
    }

    @Override
    @Nullable
    public IlogSolverType getIlogSolverType(){
        
        return _solverType;
    }
    
    
    @Override
    @Nullable
    public Collection<IIlogSolverSetting> getIlogSolverSettings(){
        // View of the live list, so settings added later by the subclass appear in it, and callers
        // get UnsupportedOperationException if they try to change it.
        return Collections.unmodifiableList(_solverSettings);
    }

    @Override
    @Nullable
    public Collection<ISnapshotCalculatorSetting> getCalculatorSettings(){
        return Collections.unmodifiableSet(_calculatorSettings);
    }
  
    @Override
    @Nullable
    public SortedMap<Integer, Set<ISnapshotCalculatorSetting>> getInputCalculatorSettingsMap()
    {
        return _calculatorSettingsSet.getInputAgendaGroupMap();
    }

    @Override
    @Nullable
    public SortedMap<Integer, Set<ISnapshotCalculatorSetting>> getConfigurationCalculatorSettingsMap()
    {
        return _calculatorSettingsSet.getConfigurationAgendaGroupMap();
    }

    @Override
    @Nullable
    public SortedMap<Integer, Set<ISnapshotCalculatorSetting>> getSolutionCalculatorSettingsMap()
    {
        return _calculatorSettingsSet.getSolutionAgendaGroupMap();
    }
   
    
    @Override
	public boolean containsOptionalProperty(@NotNull final String inKey, @NotNull final Class<?> inExpectedType) {
		return _properties.containsOptionalProperty(inKey, inExpectedType);
	}


	@Override
	@Nullable
	public <T> T getOptionalProperty(@NotNull final String inKey) {
		return _properties.getOptionalProperty(inKey);
	}


	@Override
	public void setOptionalProperty(@NotNull final String inKey, @NotNull final Object inValue) {
		// Rejects a null key or value with NullPointerException before delegating, so nothing null
		// is stored through this method.
		if (inKey == null || inValue == null) {
			throw new NullPointerException();
		} else {
			_properties.setOptionalProperty(inKey, inValue);
		}
	}
	@Override
	public boolean isModelLoggingEnabled(){      
		// Model logging stays off unless a subclass overrides this.
		return false;
	}
	
	/**
	 * Private store behind all three optional-property methods, one per provider instance.
	 */
	private final IOptionalProperties _properties = new BasicOptionalProperties();
    
}
