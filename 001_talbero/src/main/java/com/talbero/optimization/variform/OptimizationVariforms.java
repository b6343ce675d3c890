package com.talbero.optimization.variform;

/**
 * Variform ids for the Optimization module
 */
public class OptimizationVariforms {

    /**
     * Problem type Form
     */
    public static final String FORM_PROBLEM_TYPE = "FORM_PROBLEM_TYPE";

    /**
     * Problem solution Form
     */
    public static final String FORM_PROBLEM_SOLUTION = "FORM_PROBLEM_SOLUTION";

    /**
     * Job configuration Form
     */
    public static final String FORM_JOB_CONFIGURATION = "FORM_JOB_CONFIGURATION";

    /**
     * Problem Type Table
     */
    public static final String TABLE_PROBLEM_TYPE = "TABLE_PROBLEM_TYPE";

    /**
     * Problem Solution Table
     */
    public static final String TABLE_PROBLEM_SOLUTION = "TABLE_PROBLEM_SOLUTION";

    /**
     * Job Configuration Table
     */
    public static final String TABLE_JOB_CONFIGURATION = "TABLE_JOB_CONFIGURATION";

}
