package com.talbero.optimization.rise;

import com.talbero.optimization.rise.app.AppShell;
import com.talbero.optimization.rise.dv.DecisionVariableService;
import com.talbero.optimization.rise.dv.hash.DecisionStateHasher;
import com.talbero.optimization.rise.nbhd.NbhdService;
import com.talbero.optimization.rise.objective.ObjectiveService;
import com.talbero.optimization.rise.problem.ProblemData;
import com.talbero.optimization.rise.problem.ProblemSetup;
import com.talbero.optimization.rise.search.SearchService;
import com.talbero.optimization.rise.soln.SolutionService;
import com.talbero.optimization.rise.tabu.TabuService;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

/**
 * Shared keys under which the shell registers its problem and services, and by which components
 * look them up. The first three keys carry explicit names. The service keys are built from the
 * service class, so each service type has exactly one key here, and a second key for the same
 * class would not be needed to reach it.
 */
public interface RiseResources {
    /**
     * Key to the {@link AppShell} instance
     */
    TypedKey<AppShell> APP_SHELL = TypedKey.create("APP_SHELL",AppShell.class);
    /**
     * Key to a {@link ProblemSetup} instance describing our problem
     */
    TypedKey<ProblemSetup> PROBLEM_SETUP = TypedKey.create("RISE_PROBLEM_SETUP", ProblemSetup.class);
    /**
     * Key to a {@link ProblemData} instance within our problem
     */
    TypedKey<ProblemData> PROBLEM_DATA = TypedKey.create("RISE_PROBLEM_DATA", ProblemData.class);
    /**
     * Key to the {@link DecisionVariableService}
     */
    TypedKey<DecisionVariableService> DV_SERVICE = TypedKey.forClass(DecisionVariableService.class);
    /**
     * Key to the {@link DecisionStateHasher}
     */
    TypedKey<DecisionStateHasher> DV_HASHER = TypedKey.forClass(DecisionStateHasher.class);
    /**
     * Key to the {@link NbhdService}
     */
    TypedKey<NbhdService> NBHD_SERVICE = TypedKey.forClass(NbhdService.class);
    /**
     * Key to the {@link SolutionService}
     */
    TypedKey<SolutionService> SOLN_SERVICE = TypedKey.forClass(SolutionService.class);
    /**
     * Key to the {@link TabuService}
     */
    TypedKey<TabuService> TABU_SERVICE = TypedKey.forClass(TabuService.class);
    /**
     * Key to the {@link ObjectiveService}
     */
    TypedKey<ObjectiveService> OBJECTIVE_SERVICE = TypedKey.forClass(ObjectiveService.class);
    /**
     * Key to the {@link SearchService}
     */
    TypedKey<SearchService> SEARCH_SERVICE = TypedKey.forClass(SearchService.class);
}
