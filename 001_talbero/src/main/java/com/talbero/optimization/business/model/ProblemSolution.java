package com.talbero.optimization.business.model;

public class ProblemSolution extends ProblemSolutionHbr {

    @Override
    public String toString() {
        return "ProblemSolution[" + getSolutionId() + "]";
    }
}
