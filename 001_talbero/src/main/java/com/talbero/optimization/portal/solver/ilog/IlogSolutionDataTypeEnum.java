/*
 * Maps each kind of OPL solution element to the calculator and the parser that handle it.
 * createSolutionCalculator returns a BasicIlogSolutionCalculator tagged with the constant that
 * built it. createElementParser returns a BasicIlogParamElementParser that embellishParser has
 * bound to the given OPL element and modeler. All five constants use the same two classes and
 * differ only in the tag passed to the calculator.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.optimization.portal.api.ilog.IIlogElementParser;
import com.talbero.optimization.portal.api.ilog.IIlogSolutionCalculator;

import ilog.concert.IloModeler;
import ilog.opl.IloOplElement;

import org.jetbrains.annotations.NotNull;

public enum IlogSolutionDataTypeEnum {

    PARAM {
        @Override
        public IIlogSolutionCalculator createSolutionCalculator(@NotNull String inCalculatorName,
                                                                @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataType) {

            // Passes PARAM itself as the tag, so the calculator knows which element kind it
            // serves. A new calculator is built on every call.
            return new BasicIlogSolutionCalculator(inCalculatorDataType, inCalculatorName, PARAM);
        }

        @Override
        public IIlogElementParser createElementParser(@NotNull IloOplElement inElement, @NotNull IloModeler inSolver) {
            return embellishParser(inElement, inSolver, new BasicIlogParamElementParser());
        }
    },
    DVAR {
        @Override
        public IIlogSolutionCalculator createSolutionCalculator(@NotNull String inCalculatorName,
                                                                @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataType) {

            return new BasicIlogSolutionCalculator(inCalculatorDataType, inCalculatorName, DVAR);
        }

        @Override
        public IIlogElementParser createElementParser(@NotNull IloOplElement inElement, @NotNull IloModeler inSolver) {
            // Uses the same parser class as PARAM; only the solution calculator carries the DVAR
            // tag.
            return embellishParser(inElement, inSolver, new BasicIlogParamElementParser());
        }
    },
    INTERVAL {
        @Override
        public IIlogSolutionCalculator createSolutionCalculator(@NotNull String inCalculatorName,
                                                                @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataType) {

            return new BasicIlogSolutionCalculator(inCalculatorDataType, inCalculatorName, INTERVAL);
        }

        @Override
        public IIlogElementParser createElementParser(@NotNull IloOplElement inElement, @NotNull IloModeler inSolver) {
            return embellishParser(inElement, inSolver, new BasicIlogParamElementParser());
        }
    },
    EXPRESSION {
        @Override
        public IIlogSolutionCalculator createSolutionCalculator(@NotNull String inCalculatorName,
                                                                @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataType) {

            return new BasicIlogSolutionCalculator(inCalculatorDataType, inCalculatorName, EXPRESSION);
        }

        @Override
        public IIlogElementParser createElementParser(@NotNull IloOplElement inElement, @NotNull IloModeler inSolver) {
            return embellishParser(inElement, inSolver, new BasicIlogParamElementParser());
        }
    },
    SEQUENCE {
        @Override
        public IIlogSolutionCalculator createSolutionCalculator(@NotNull String inCalculatorName,
                                                                @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataType) {

            return new BasicIlogSolutionCalculator(inCalculatorDataType, inCalculatorName, SEQUENCE);
        }

        @Override
        public IIlogElementParser createElementParser(@NotNull IloOplElement inElement, @NotNull IloModeler inSolver) {
            // Every constant builds a fresh parser on each call, so no parser is shared between
            // elements.
            return embellishParser(inElement, inSolver, new BasicIlogParamElementParser());
        }
    };


    /**
     * Each constant must supply this factory. The data type is handed to the calculator unchanged.
     */
    public abstract IIlogSolutionCalculator createSolutionCalculator(@NotNull String inCalculatorName,
                                                                     @NotNull SnapshotCalculatorDataTypeEnum inCalculatorDataType);

    /**
     * The returned parser already holds the element and the solver, so callers need no further
     * setup.
     */
    public abstract IIlogElementParser createElementParser(@NotNull IloOplElement inElement,
                                                           @NotNull IloModeler inSolver);

    /**
     * Sets the element, then the solver, on the given parser and returns that same instance. Its
     * AbstractIlogElementParser type is accepted where IIlogElementParser is returned.
     */
    private static AbstractIlogElementParser embellishParser(@NotNull IloOplElement inElement,
                                                             @NotNull IloModeler inSolver,
                                                             @NotNull AbstractIlogElementParser inParser) {
        inParser.setElement(inElement);
        inParser.setSolver(inSolver);

        return inParser;
    }
}
