/*
 * Has one overload per concrete calculator class: int and double in scalar, vector and matrix
 * form, and string in vector and matrix form. Java picks the overload at compile time from the
 * argument's static type.
 */
package com.talbero.optimization.portal.api.ilog;

import com.talbero.optimization.portal.solver.ilog.BasicDoubleMatrixCalculator;
import com.talbero.optimization.portal.solver.ilog.BasicDoubleScalarCalculator;
import com.talbero.optimization.portal.solver.ilog.BasicDoubleVectorCalculator;
import com.talbero.optimization.portal.solver.ilog.BasicIntMatrixCalculator;
import com.talbero.optimization.portal.solver.ilog.BasicIntScalarCalculator;
import com.talbero.optimization.portal.solver.ilog.BasicIntVectorCalculator;
import com.talbero.optimization.portal.solver.ilog.BasicStringMatrixCalculator;
import com.talbero.optimization.portal.solver.ilog.BasicStringVectorCalculator;

/**
 * Fills a calculator with the data of a model element, one overload per calculator kind.
 */
public interface IIlogElementParser {

    /**
     * A caller that holds only an interface type such as ISnapshotCalculator cannot reach these
     * overloads; the call must be made where the concrete class is known.
     */
    void addCalculatorData(BasicIntScalarCalculator inCalculator);

    void addCalculatorData(BasicIntVectorCalculator inCalculator);

    void addCalculatorData(BasicIntMatrixCalculator inCalculator);

    void addCalculatorData(BasicDoubleScalarCalculator inCalculator);

    void addCalculatorData(BasicDoubleVectorCalculator inCalculator);

    void addCalculatorData(BasicDoubleMatrixCalculator inCalculator);

    /**
     * Strings come only as vector and matrix; there is no string scalar overload.
     */
    void addCalculatorData(BasicStringVectorCalculator inCalculator);

    void addCalculatorData(BasicStringMatrixCalculator inCalculator);
}
