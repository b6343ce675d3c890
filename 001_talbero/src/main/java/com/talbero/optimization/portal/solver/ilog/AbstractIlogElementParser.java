/*
 * Abstract base for element parsers: every calculator-data overload from the interface stays
 * abstract, and subclasses also supply setElement to receive the OPL element they fill. setSolver
 * is an empty hook that subclasses may override to receive the modeler.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.optimization.portal.api.ilog.IIlogElementParser;
import com.sun.istack.NotNull;

import ilog.concert.IloModeler;
import ilog.opl.IloOplElement;

public abstract class AbstractIlogElementParser implements IIlogElementParser {

	@Override
	public abstract void addCalculatorData(@NotNull BasicIntScalarCalculator inCalculator);

	@Override
	public abstract void addCalculatorData(@NotNull BasicIntVectorCalculator inCalculator);

	@Override
	public abstract void addCalculatorData(@NotNull BasicIntMatrixCalculator inCalculator);

	@Override
	public abstract void addCalculatorData(@NotNull BasicDoubleScalarCalculator inCalculator);

	@Override
	public abstract void addCalculatorData(@NotNull BasicDoubleVectorCalculator inCalculator);

	@Override
	public abstract void addCalculatorData(@NotNull BasicDoubleMatrixCalculator inCalculator);

	@Override
	public abstract void addCalculatorData(@NotNull BasicStringVectorCalculator inCalculator);

	@Override
	public abstract void addCalculatorData(@NotNull BasicStringMatrixCalculator inCalculator);

    protected abstract void setElement(@NotNull IloOplElement inElement);

	/**
	 * Empty by default, so parsers that need no solver can ignore the call.
	 */
	protected void setSolver(@NotNull IloModeler inSolver) {

	}
}
