package com.talbero.optimization.portal.api.ilog;

import com.talbero.framework.util.BizViolation;
import com.talbero.optimization.portal.solver.ilog.IlogConfig;
import com.talbero.optimization.portal.solver.ilog.IlogSolverType;

import java.util.Collection;

/**
 * Configuration of an ILOG problem: the model to load, the solver and its settings.
 */
public interface IIlogProblemConfigurationProvider {

    /**
     * @return the value of the ILOG config key, or null if it is not set
     */
    String getConfigValue(IlogConfig inConfig);

    IlogSolverType getIlogSolverType();

    Collection<IIlogSolverSetting> getIlogSolverSettings();

    /**
     * @return true if the model's data is to be written to the log and to OPL data files
     */
    boolean isModelLoggingEnabled() throws BizViolation;
}
