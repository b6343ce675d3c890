/*
 * Entity name strings for job configurations, problem types and problem solutions, shared as
 * constants by code that names these tables.
 */
package com.talbero.optimization;

/**
 * Tables within the Optimization Portal schema
 *
 *
 */
public interface OptimizationEntity {
    public static final String JOB_CONFIGURATION = "JobConfiguration";
    public static final String PROBLEM_TYPE = "ProblemType";
    public static final String PROBLEM_SOLUTION = "ProblemSolution";
}
