/*
 * Holds the MetafieldId constants, each built by MetafieldIdFactory.valueOf from a bean property
 * name, that other code uses to name fields in domain queries, field changes and requested field
 * lists. The prefixes group them: probtype for problem types, ptext for the extension and problem
 * type pair, solution for problem solutions, jobconfig for job configurations and results for
 * optimization results. A constant only works where the entity really has a property with the
 * matching name.
 */
package com.talbero.optimization;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Fields of the optimization entities, by their property names.
 */
public interface OptimizationField {
    /**
     * The store test passes this in a MetafieldIdList and reads it back from the first row
     * returned for an extension, comparing it with the saved problem type's gkey.
     */
    public static final MetafieldId PROBTYPE_GKEY = MetafieldIdFactory.valueOf("probtypeGkey");
    public static final MetafieldId PROBTYPE_ID = MetafieldIdFactory.valueOf("probtypeId");
    public static final MetafieldId PROBTYPE_DESCRIPTION = MetafieldIdFactory.valueOf("probtypeDescription");
    public static final MetafieldId PROBTYPE_SYSTEM_PROVIDED = MetafieldIdFactory.valueOf("probtypeSystemProvided");
    /**
     * The only two ptext fields; each holds one side of the pair.
     */
    public static final MetafieldId PTEXT_EXTENSION = MetafieldIdFactory.valueOf("ptextExtension");
    public static final MetafieldId PTEXT_PROBTYPE = MetafieldIdFactory.valueOf("ptextProbtype");
    public static final MetafieldId SOLUTION_ID = MetafieldIdFactory.valueOf("solutionId");
    public static final MetafieldId SOLUTION_PROBLEM_TYPE = MetafieldIdFactory.valueOf("solutionProblemType");
    /**
     * ProblemSolution returns this from getScopeLevelFieldId and SOLUTION_SCOPE_GKEY from
     * getScopeKeyFieldId, so scope filtering of solutions runs on these two properties.
     */
    public static final MetafieldId SOLUTION_SCOPE_LEVEL = MetafieldIdFactory.valueOf("solutionScopeLevel");
    public static final MetafieldId SOLUTION_SCOPE_GKEY = MetafieldIdFactory.valueOf("solutionScopeGkey");
    public static final MetafieldId SOLUTION_IS_ACTIVE = MetafieldIdFactory.valueOf("solutionIsActive");
    public static final MetafieldId SOLUTION_SYSTEM_PROVIDED = MetafieldIdFactory.valueOf("solutionSystemProvided");
    public static final MetafieldId SOLUTION_JOB_CONFIGURATION = MetafieldIdFactory.valueOf("solutionJobConfiguration");
    public static final MetafieldId SOLUTION_DATA_PROVIDER = MetafieldIdFactory.valueOf("solutionDataProvider");
    public static final MetafieldId SOLUTION_SOLVE_STRATEGY = MetafieldIdFactory.valueOf("solutionSolveStrategy");
    public static final MetafieldId SOLUTION_CONFIGURATION = MetafieldIdFactory.valueOf("solutionConfiguration");
    public static final MetafieldId JOBCONFIG_ID = MetafieldIdFactory.valueOf("jobconfigId");
    /**
     * The store test matches the yard result it created against this field of the first returned
     * row.
     */
    public static final MetafieldId RESULTS_GKEY = MetafieldIdFactory.valueOf("resultsGkey");
    public static final MetafieldId RESULTS_SCOPE_LEVEL = MetafieldIdFactory.valueOf("resultsScopeLevel");
    /**
     * Compared as strings: the scheduled-solve test expects the values "1" and "2" across its
     * results.
     */
    public static final MetafieldId RESULTS_SCOPE_GKEY = MetafieldIdFactory.valueOf("resultsScopeGkey");
    public static final MetafieldId RESULTS_START_TIME = MetafieldIdFactory.valueOf("resultsStartTime");
    public static final MetafieldId RESULTS_DECISION_TIME = MetafieldIdFactory.valueOf("resultsDecisionTime");
    public static final MetafieldId RESULTS_EXECUTION_TIME = MetafieldIdFactory.valueOf("resultsExecutionTime");
    /**
     * The scheduled-solve test filters on this field both to poll for its own results and to
     * delete them in tearDown, which leaves rows of other problem types alone.
     */
    public static final MetafieldId RESULTS_PROBLEM_TYPE = MetafieldIdFactory.valueOf("resultsProblemType");
    public static final MetafieldId RESULTS_SOLUTION_FRIENDLY_NAME = MetafieldIdFactory.valueOf("resultsSolutionFriendlyName");
    public static final MetafieldId RESULTS_SOLUTION_DECISIONS = MetafieldIdFactory.valueOf("resultsSolutionDecisions");
}
