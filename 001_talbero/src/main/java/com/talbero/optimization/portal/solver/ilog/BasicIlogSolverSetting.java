package com.talbero.optimization.portal.solver.ilog;

/**
 * The BASIC implementation of parameter setting, given as a name=value pair.
 */
public class BasicIlogSolverSetting extends AbstractIlogSolverSetting {

    /**
     *
     * @param inSolverType The solver the setting applies to
     * @param inParamType The data type of the parameter to set, STRING, INT, DOUBLE, etc.
     * @param inParamName The name of the parameter to be changed
     * @param inParamValue The value of the parameter to set
     */
    public BasicIlogSolverSetting(IlogSolverType inSolverType, IlogSolverParamType inParamType, String inParamName, String inParamValue) {
        // The value is kept as a string here; inParamType tells how it is to be read.
        super(inSolverType, inParamType, inParamName, inParamValue);
    }
}
