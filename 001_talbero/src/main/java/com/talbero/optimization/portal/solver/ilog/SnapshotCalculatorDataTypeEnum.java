/*
 * Maps each supported input data shape to the calculator that reads it. The shapes are integer and
 * double scalars, vectors and matrices, plus string vectors and matrices. Each constant builds a
 * new Basic calculator named after the argument. createCalculator returns that input calculator
 * under the general ISnapshotCalculator type.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.optimization.portal.api.ilog.IIlogInputCalculator;
import com.talbero.optimization.portal.api.ilog.ISnapshotCalculator;

import org.jetbrains.annotations.NotNull;

/**
 * List of enumerations for creating calculator for the given specific data type.
 */
public enum SnapshotCalculatorDataTypeEnum {
    INT_SCALAR {
        @Override
        public IIlogInputCalculator createInputCalculator(@NotNull String calculatorName) {
            return new BasicIntScalarCalculator(calculatorName);
        }
    }, INT_VECTOR {
        @Override
        public IIlogInputCalculator createInputCalculator(@NotNull String calculatorName) {
            return new BasicIntVectorCalculator(calculatorName);
        }
    }, INT_MATRIX {
        @Override
        public IIlogInputCalculator createInputCalculator(@NotNull String calculatorName) {
            return new BasicIntMatrixCalculator(calculatorName);
        }
    }, STRING_VECTOR {
        @Override
        public IIlogInputCalculator createInputCalculator(@NotNull String calculatorName) {
            return new BasicStringVectorCalculator(calculatorName);
        }
    }, DOUBLE_SCALAR {
        @Override
        public IIlogInputCalculator createInputCalculator(@NotNull String calculatorName) {
            return new BasicDoubleScalarCalculator(calculatorName);
        }
    }, DOUBLE_VECTOR {
        @Override
        public IIlogInputCalculator createInputCalculator(@NotNull String calculatorName) {
            return new BasicDoubleVectorCalculator(calculatorName);
        }
    }, DOUBLE_MATRIX {
        @Override
        public IIlogInputCalculator createInputCalculator(@NotNull String calculatorName) {
            return new BasicDoubleMatrixCalculator(calculatorName);
        }
    }, STRING_MATRIX {
        @Override
        public IIlogInputCalculator createInputCalculator(@NotNull String calculatorName) {
            return new BasicStringMatrixCalculator(calculatorName);
        }
    };

    /**
     * Every constant overrides this, so a new constant needs its own calculator factory.
     */
    public abstract IIlogInputCalculator createInputCalculator(@NotNull String inCalculatorName);

    /**
     * Delegates to the constant's own factory, so a new calculator is created on every call.
     */
    public ISnapshotCalculator createCalculator(@NotNull String inCalculatorName) {
        return createInputCalculator(inCalculatorName);
    }
}
