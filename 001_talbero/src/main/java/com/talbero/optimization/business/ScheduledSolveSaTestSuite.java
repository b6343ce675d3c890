/*
 * Checks the scheduled-solve path from start to finish. A problem definition is loaded from Groovy
 * test scripts, given a saved job configuration and marked active, and three yards are registered
 * as active in ScopeModel. The problemSolveJobFacade bean is then asked, as a system user at scope
 * (1,1,1), to solve that one solution. The test expects two job names back, then polls the store
 * until two OptimizationResults rows of its problem type appear. tearDown removes the yards, the
 * result rows and the problem definition.
 */
package com.talbero.optimization.business;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.framework.util.scope.ScopeModel;
import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.business.model.JobConfiguration;
import com.talbero.optimization.business.model.OptimizationResults;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.portal.BaseSolveContext;
import com.talbero.optimization.portal.ProblemSolveJobFacade;
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * An active problem solution with a job configuration is scheduled through the problemSolveJobFacade bean once per
 * active yard below the user's scope; each job solves through the extension path and its result handler records the
 * result for its yard.
 */
public class ScheduledSolveSaTestSuite extends OptimizationBaseTestCase {

    /**
     * Used as the problem type, the job configuration id and the filter for result rows, so every
     * row this test makes and deletes shares it.
     */
    private static final String PROBLEM_TYPE = "SCHEDULED_SOLVE_TEST";
    /**
     * The first two yards share the leading coordinates (1,1,1) of the user scope; the third lies
     * under (1,1,2), so the test expects exactly two of the three yards to get a job.
     */
    private static final ScopeCoordinates[] YARDS = {new ScopeCoordinates(1L, 1L, 1L, 1L), new ScopeCoordinates(1L, 1L, 1L, 2L),
            new ScopeCoordinates(1L, 1L, 2L, 3L)};

    public ScheduledSolveSaTestSuite(String inS) {
        super(inS);
    }

    public void testSolutionScheduledPerYardSolvesAndRecordsResult() throws Exception {
        // The scripts give the solve strategy, data provider and result handler; the third file
        // argument is null, and the event and context classes are passed by class name.
        ProblemSolution solution = getExtensionManager().loadProblemDefinition(new File("testdata/groovy/TestSolveStrategyStub.groovy"),
                new File("testdata/groovy/TestDataProviderStub.groovy"), null, new File("testdata/groovy/quartz/RecordingResultHandler.groovy"),
                PROBLEM_TYPE, DefaultSolveCompletionEvent.class.getName(), BaseSolveContext.class.getName());
        // Timeout 30 and repeat interval 0; the configuration is saved before it is linked to the
        // solution.
        JobConfiguration jobConfiguration = new JobConfiguration();
        jobConfiguration.setJobconfigId(PROBLEM_TYPE);
        jobConfiguration.setJobconfigTimeout(30L);
        jobConfiguration.setJobconfigRepeatInterval(0L);
        HibernateApi.getInstance().save(jobConfiguration);
        solution.setSolutionJobConfiguration(jobConfiguration);
        solution.setSolutionIsActive(true);
        for (ScopeCoordinates yard : YARDS) {
            // Registered before the facade runs so the active yards below the user scope can be
            // found; tearDown removes the same three.
            ScopeModel.addActiveYard(yard);
        }

        MessageCollector mc = MessageCollectorFactory.createMessageCollector();
        ProblemSolveJobFacade facade = (ProblemSolveJobFacade) Roastery.getBean("problemSolveJobFacade");
        // The list holds only this solution's primary key; the returned set holds one name per
        // scheduled job.
        Set<String> jobs = facade.solveProblemSolutionsFor(UserContextUtils.getSystemUserContext(new ScopeCoordinates(1L, 1L, 1L)), mc,
                Collections.singletonList(solution.getPrimaryKey()));

        // The job names and the message collector go into the failure text so scheduling errors
        // show when the count is wrong.
        assertEquals("one job per yard of the facility " + jobs + mc, 2, jobs.size());
        List<OptimizationResults> results = Collections.emptyList();
        // The jobs run outside this thread, so results are polled: up to 100 tries 200 ms apart,
        // about 20 seconds, ending early once two rows exist.
        for (int i = 0; i < 100 && results.size() < 2; i++) {
            Thread.sleep(200);
            results = HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("OptimizationResults")
                    .addDqPredicate(PredicateFactory.eq(OptimizationField.RESULTS_PROBLEM_TYPE, PROBLEM_TYPE)));
        }
        // Collecting into TreeSets makes the check independent of the order in which the jobs
        // finish.
        assertEquals(new TreeSet<>(List.of("1", "2")), results.stream().map(OptimizationResults::getResultsScopeGkey).collect(Collectors.toCollection(TreeSet::new)));
        // Each row must carry the decisions text SUCCESS.
        assertTrue(results.stream().allMatch(r -> "SUCCESS".equals(r.getResultsSolutionDecisions())));
    }

    @Override
    protected void tearDown() throws Exception {
        for (ScopeCoordinates yard : YARDS) {
            ScopeModel.removeActiveYard(yard);
        }
        // Deletes only result rows of this problem type, then the problem definition, before the
        // base tearDown runs.
        HibernateApi.getInstance().deleteByDomainQuery(QueryUtils.createDomainQuery("OptimizationResults")
                .addDqPredicate(PredicateFactory.eq(OptimizationField.RESULTS_PROBLEM_TYPE, PROBLEM_TYPE)));
        getExtensionManager().deleteProblemDefinition(PROBLEM_TYPE);
        super.tearDown();
    }
}
