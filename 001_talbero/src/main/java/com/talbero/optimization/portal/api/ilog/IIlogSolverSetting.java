package com.talbero.optimization.portal.api.ilog;

import com.talbero.optimization.portal.solver.ilog.IlogSolverParamType;
import com.talbero.optimization.portal.solver.ilog.IlogSolverType;

/**
 * One solver parameter: its solver, type, name (a field of ILOG's parameter class of that type)
 * and value as text.
 */
public interface IIlogSolverSetting {

    boolean isValid();

    IlogSolverType getSolverType();

    IlogSolverParamType getParamType();

    String getParamName();

    String getParamValue();
}
