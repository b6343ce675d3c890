package com.talbero.optimization.web;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Fields of the optimization screens, by property name. EXT_PROBLEM_TYPES holds the gkeys of the
 * problem types linked to an extension (a Serializable[]); the solution fields name the
 * ProblemSolution properties they edit.
 */
public interface OptimizationGuiMetafield {
    public static final MetafieldId EXT_PROBLEM_TYPES = MetafieldIdFactory.valueOf("extProblemTypes");
    public static final MetafieldId SOLUTION_SCOPE_LEVEL = MetafieldIdFactory.valueOf("solutionScopeLevel");
    public static final MetafieldId SOLUTION_SCOPE_GKEY = MetafieldIdFactory.valueOf("solutionScopeGkey");
    public static final MetafieldId SOLUTION_ENTITY = MetafieldIdFactory.valueOf("solutionEntity");
    public static final MetafieldId SOLUTION_PREDICATE_VAO = MetafieldIdFactory.valueOf("solutionPredicateVao");
    public static final MetafieldId SOLUTION_DATA_PROVIDER = MetafieldIdFactory.valueOf("solutionDataProvider");
    public static final MetafieldId SOLUTION_SOLVE_STRATEGY = MetafieldIdFactory.valueOf("solutionSolveStrategy");
    public static final MetafieldId SOLUTION_CONFIGURATION = MetafieldIdFactory.valueOf("solutionConfiguration");
    public static final MetafieldId SOLUTION_STATUS_HANDLER = MetafieldIdFactory.valueOf("solutionStatusHandler");
    public static final MetafieldId SOLUTION_JOB_CONFIGURATION = MetafieldIdFactory.valueOf("solutionJobConfiguration");
    public static final MetafieldId SOLUTION_JOB_GROUP = MetafieldIdFactory.valueOf("solutionJobGroup");
}
