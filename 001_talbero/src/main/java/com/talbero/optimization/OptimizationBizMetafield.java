/*
 * Metafield identifiers for solution scopes, problem types, solutions and job configurations. Each
 * is created once from its string name through MetafieldIdFactory.valueOf when the interface is
 * initialized, and callers refer to these constants instead of repeating the name strings.
 */
package com.talbero.optimization;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Business metafields
 *
 *
 */
public interface OptimizationBizMetafield {
    /**
     * Each constant is keyed by its camel-case name string, so changing a string changes which
     * metafield the constant identifies.
     */
    public static final MetafieldId SOLUTION_SCOPE_NAME = MetafieldIdFactory.valueOf("solutionScopeName");
    public static final MetafieldId SOLUTION_SCOPE_LEVEL_NAME = MetafieldIdFactory.valueOf("solutionScopeLevelName");
    public static final MetafieldId SOLUTION_PREDICATE_VAO = MetafieldIdFactory.valueOf("solutionPredicateVao");
    public static final MetafieldId PROBTYPE_SOLUTION = MetafieldIdFactory.valueOf("probtypeSolution");
    public static final MetafieldId PROBTYPE_CONTEXT = MetafieldIdFactory.valueOf("probtypeContext");
    public static final MetafieldId PROBTYPE_DESCRIPTION = MetafieldIdFactory.valueOf("probtypeDescription");
    public static final MetafieldId SOLUTION_ID = MetafieldIdFactory.valueOf("solutionId");
    public static final MetafieldId SOLUTION_DESCRIPTION = MetafieldIdFactory.valueOf("solutionDescription");
    public static final MetafieldId JOBCONFIG_DESCRIPTION = MetafieldIdFactory.valueOf("jobconfigDescription");
}
