package com.talbero.optimization.portal.job;

import com.talbero.external.framework.AbstractExtensionCallback;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.business.api.IProblemSolutionFinder;
import com.talbero.optimization.business.model.ProblemType;
import com.talbero.optimization.business.schedule.ScheduledSolveCompletionEvent;
import com.talbero.optimization.portal.BaseSolveContext;

import java.io.File;
import java.io.Serializable;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A collection of acceptance tests that leverage persistence to execute the ProblemClusterJob (as opposed to, say, memory)
 *
 */
public class ProblemClusterJobPersistenceSaTestSuite extends BaseProblemClusterJobTestCase {

    // Problem type data provider and solve context classes used across all these tests
    private static final String BASE_SOLVE_CONTEXT_CLASS = BaseSolveContext.class.getName();
    private static final String SCHEDULED_SOLVE_COMPLETION_EVENT_CLASS = ScheduledSolveCompletionEvent.class.getName();

    // Groovy test data files for this test
    private static final String CANCEL_JOB_STRATEGY = "testdata/groovy/quartz/CancelScheduledJobStrategy.groovy";
    /**
     * Used as both the problem type id and the Quartz job name. Scheduling again therefore deletes
     * the previous job of this name first.
     */
    private static final String CANCEL_JOB_PROBLEM_TYPE = "CANCEL_JOB_PROBLEM_TYPE";

    // Groovy test data files for this test - Select For Update
    private static final String CANCEL_JOB_SELECT_FOR_UPDATE_STRATEGY = "testdata/groovy/quartz/CancelScheduledJobSelectForUpdateStrategy.groovy";
    private static final String CANCEL_JOB_SFU_PROBLEM_TYPE = "CANCEL_JOB_SFU_PROBLEM_TYPE";
    /**
     * The persisted Quartz tests recreate this group for the current cluster node before they
     * schedule.
     */
    private static final String QUARTZ_JOB_GROUP_NAME = "CANCEL_JOB_GROUP";

    // UNCHANGED is initial description, assigned for callable interruption testing
    // UNMODIFIED is the initial description assigned when we perform Quartz DB assets
    private static final String INITIAL_DESCRIPTION_1 = "UNCHANGED";
    private static final String INITIAL_DESCRIPTION_2 = "UNMODIFIED";
    /**
     * Both description tests expect this value after their wait. That is, the solve went on to
     * change the description after the timeout had been reported.
     */
    private static final String NEW_DESCRIPTION_1 = "RHINOS LIKE EATING GRASS";

    // Name of the common problem solver data provider across all these tests
    private static final String DATA_PROVIDER_STUB = "testdata/groovy/TestDataProviderStub.groovy";

    public static Test suite() {

        return new TestSuite( ProblemClusterJobPersistenceSaTestSuite.class );
    }

    /**
     *  Constructor
     *
     * @param inS
     */
    public ProblemClusterJobPersistenceSaTestSuite( final String inS) {
        super( inS);
    }


    @Override
    protected void setUp() throws Exception {
        // DEBUG is set only for the duration of each test. tearDown sets the level to WARN,
        // whatever it was before setUp.
        super.setUp();
        // Log extension callbacks at debug level while these tests run
        Logger exceptionHandlerLogger = Logger.getLogger(AbstractExtensionCallback.class);
        exceptionHandlerLogger.setLevel(Level.DEBUG);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
        Logger exceptionHandlerLogger = Logger.getLogger(AbstractExtensionCallback.class);
        exceptionHandlerLogger.setLevel(Level.WARN);
    }

//  ==================================
//      Callable retrieved via Future mechanism timeout scenarios
//  ==================================



    /**
     *  Test that a timeout occurs in the direct execution of a problem solve operation.
     *
     *  We have to execute a problem solver client directly. This is basically a test of the internals of the blocking
     *      future mechanism.
     *
     * @throws Exception
     */
    public void testTimeoutViaDirectExecution() throws Exception {
        // define the problem type
        getExtensionManager().loadProblemDefinition(new File(CANCEL_JOB_STRATEGY),
                new File(DATA_PROVIDER_STUB), CANCEL_JOB_PROBLEM_TYPE,
                SCHEDULED_SOLVE_COMPLETION_EVENT_CLASS,
                BASE_SOLVE_CONTEXT_CLASS);

        // Set the initial description as a check for later
        updateProblemTypeDescription(CANCEL_JOB_PROBLEM_TYPE, INITIAL_DESCRIPTION_1);
        // And assert it is set
        assertProblemTypeDescriptionSet(CANCEL_JOB_PROBLEM_TYPE, INITIAL_DESCRIPTION_1);

        LOGGER.debug("problem type description has been set as 'UNCHANGED'. starting to execute the problem solver");

        // Execute the Problem Solver.
        runProblemSolverDirectly(new BaseSolveContext(), CANCEL_JOB_PROBLEM_TYPE, getUserContext(), 1L);

        LOGGER.debug("ended execution of problem solver. starting wait for 10s");

        // Doing nothing for 10s should allow the problem solver to execute and modify the problem type if interruption
        // is unsuccessful
        // XXX fudged timing for now. want notifications from quartz to confirm job completion.
        Thread.sleep(10000);

        LOGGER.debug("gosh that was a good nap. slept 10s");

        // Assert problem type was modified as the callable interruption did not occur as expected
        // this will likely fail in the broken sense on a loaded machine, and work on a faster one
        assertProblemTypeDescriptionSet(CANCEL_JOB_PROBLEM_TYPE, NEW_DESCRIPTION_1);
    }

//  ==================================
//      Quartz DB manipulation scenarios
//  ==================================



    /**
     *  Test that a timeout occurs in a scheduled quartz job execution.
     *
     *  We do this through updating the quartz DB while a quartz job which executed the problem solver is running.
     *
     *  It is known that this test as written could fail on a loaded machine. A finer-grained way for quartz to send
     *      event would be needed (such as a job listener to audit solve completion instead of thread sleeping).
     *
     * @throws Exception
     */
    public void testTimeoutViaInMemoryQuartzDbUpdate() throws Exception {
        // define the problem type
        getExtensionManager().loadProblemDefinition(new File(CANCEL_JOB_STRATEGY),
                new File(DATA_PROVIDER_STUB), CANCEL_JOB_PROBLEM_TYPE,
                SCHEDULED_SOLVE_COMPLETION_EVENT_CLASS,
                BASE_SOLVE_CONTEXT_CLASS);

        // Set the initial description as a check for later
        updateProblemTypeDescription(CANCEL_JOB_PROBLEM_TYPE, INITIAL_DESCRIPTION_2);
        // And assert it is set
        assertProblemTypeDescriptionSet(CANCEL_JOB_PROBLEM_TYPE, INITIAL_DESCRIPTION_2);

        LOGGER.debug("problem type description has been set as 'UNMODIFIED'. starting to execute the problem solver");

        // Execute the Problem Solver. Set to execute once for Quartz notification. The timeout should be complete
        // well before the job has completed execution
        scheduleQuartzJobForExecutionOnce(CANCEL_JOB_PROBLEM_TYPE,
                                          CANCEL_JOB_PROBLEM_TYPE,
                                          getUserContext(),
                                          new BaseSolveContext(),
                                          new Long(3),
                                          null);


        // The job was scheduled under the problem type's id with a 3-second timeout and no group.
        // The 15-second wait is five times that timeout, and the description check afterwards
        // depends on the solve having finished within it.
        LOGGER.debug("ended execution of problem solver. starting wait for 15s");

        // Doing nothing for 15s should allow the problem solver to execute and modify the problem type if interruption
        // is unsuccessful
        // XXX fudged timing for now. want notifications from quartz to confirm job completion.
        Thread.sleep(15000);

        LOGGER.debug("gosh that was a good nap. slept 15s");

        // Assert problem type was modified as the callable interruption did not occur as expected
        assertProblemTypeDescriptionSet(CANCEL_JOB_PROBLEM_TYPE, NEW_DESCRIPTION_1);
    }


//  ==================================
//      Select for update query, nuking strategy initiated by Quartz Job scenarios
//  ==================================


    /**
     *  Test that a timeout occurs in a scheduled quartz job execution that leverages select for update.
     *
     *  In this case we a quartz job calling the problem solver, using select for update. We interrupt it the
     *  normal way.
     *
     *  It is known that this test as written could fail on a loaded machine. A finer-grained way for quartz to send
     *      event would be needed (such as a job listener to audit solve completion instead of thread sleeping).
     *
     * @throws Exception
     */
    public void testTimeoutViaInMemoryQuartzDbSelectForUpdate() throws Exception {
        // define the problem type
        getExtensionManager().loadProblemDefinition(new File(CANCEL_JOB_SELECT_FOR_UPDATE_STRATEGY),
                new File(DATA_PROVIDER_STUB), CANCEL_JOB_SFU_PROBLEM_TYPE,
                SCHEDULED_SOLVE_COMPLETION_EVENT_CLASS,
                BASE_SOLVE_CONTEXT_CLASS);


        LOGGER.debug("starting to execute the problem solver from junit test");

        // Used as both TIMEOUT_IN_SECONDS in the solve context and the job's timeout, so the two
        // limits agree.
        Long timeout = 5L;
        // Create the solve context. Set a short timeout
        BaseSolveContext baseContext = new BaseSolveContext();
        baseContext.setProperty("TIMEOUT_IN_SECONDS", timeout);

        // Execute the Problem Solver. Set to execute once for Quartz notification. The timeout should be complete
        // well before the job has completed execution
        scheduleQuartzJobForExecutionOnce(CANCEL_JOB_SFU_PROBLEM_TYPE, CANCEL_JOB_SFU_PROBLEM_TYPE,
                getUserContext(), baseContext, timeout, null );


        // The 15-second wait is three times the 5-second timeout. This leaves time for the
        // solver's lock to be released before the lock attempt.
        LOGGER.debug("ended execution of problem solver in junit test. starting wait for 15s");

        // Doing nothing for 15s should allow the problem solver to execute and modify the problem type if interruption
        // is unsuccessful
        // XXX fudged timing for now. want notifications from quartz to confirm job completion.
        Thread.sleep(15000);

        LOGGER.debug("gosh that was a good nap. slept 15s");

        // Try to lock - we should have access since the solver's lock was released after the timeout
        getExtensionManager().startHibernateSession();
        // 2 is the select-for-update timeout. If the solver still held the row, the query is
        // expected to throw, and the catch below reports that as a failure.
        try {
            // The problem type should have been returned locked
            ProblemType lockedProblemType = getLockOnProblemType(CANCEL_JOB_SFU_PROBLEM_TYPE, 2);
            assertNotNull("the problem type should have been returned locked", lockedProblemType);
        }
        catch(final Exception exc) {
            fail("The lock was not released or could not be created [" + exc.toString() + "]");
        }
        finally {
            getExtensionManager().endHibernateSession();
        }
    }

    /**
     *  Test that a timeout does not occur in a scheduled quartz job execution that leverages select for update.
     *
     *  In this case we a quartz job calling the problem solver, using select for update. The lock is requested
     *  before the job's timeout has passed, so the solver still holds it and we fail to acquire it.
     *
     * @throws Exception
     */
    public void fixMeTestTimeoutViaInMemoryQuartzDbSelectForUpdateWithException() throws Exception {
        // define the problem type
        getExtensionManager().loadProblemDefinition(new File(CANCEL_JOB_SELECT_FOR_UPDATE_STRATEGY),
                new File(DATA_PROVIDER_STUB), CANCEL_JOB_SFU_PROBLEM_TYPE,
                SCHEDULED_SOLVE_COMPLETION_EVENT_CLASS,
                BASE_SOLVE_CONTEXT_CLASS);


        // Not collected by suite(), because the name does not start with "test".
        LOGGER.debug("starting to execute the problem solver from junit test");

        // Create the solve context with a timeout longer than the wait below
        BaseSolveContext baseContext = new BaseSolveContext();
        // 15 seconds is three times the 5-second wait below, so the lock attempt falls well inside
        // the solve's timeout.
        Long timeout = 15L;

        baseContext.setProperty("TIMEOUT_IN_SECONDS", timeout);

        // Execute the Problem Solver. Set to execute once for Quartz notification.
        scheduleQuartzJobForExecutionOnce(CANCEL_JOB_SFU_PROBLEM_TYPE, CANCEL_JOB_SFU_PROBLEM_TYPE,
                getUserContext(), baseContext, timeout, null);

        // We could instead use a job listener
        LOGGER.debug("ended execution of problem solver in junit test. starting wait for 15s");

        // Wait 5s, well before the solver's timeout
        // XXX fudged timing for now. want notifications from quartz to confirm job completion.
        Thread.sleep(5000);

        LOGGER.debug("gosh that was a good nap. slept 15s");

        // Try to lock - we should not have access since the solver still holds the lock
        getExtensionManager().startHibernateSession();
        try {
            // Any exception counts as success here, since it is taken to mean the lock is still
            // held. Only a normal return fails the test.
            getLockOnProblemType(CANCEL_JOB_SFU_PROBLEM_TYPE, 2);
            fail("the problem type should have remained locked");
        }
        catch(final Exception exc) {
            LOGGER.debug("An exception was correctly thrown indicating there is a locking issue [" + exc.toString() + "]");
        }
        finally {
            getExtensionManager().endHibernateSession();
        }
    }


//  ==================================
//      Persisted Quartz DB manipulation scenarios
//  ==================================


    /**
     *  Test that a timeout occurs in a scheduled quartz job execution that leverages select for update.
     *
     *  In this case we a quartz job calling the problem solver, using select for update. We interrupt it the
     *  normal way.
     *
     *  It is known that this test as written could fail on a loaded machine. A finer-grained way for quartz to send
     *      event would be needed (such as a job listener to audit solve completion instead of thread sleeping).
     *
     * @throws Exception
     */
    public void testTimeoutViaPersistedQuartzDbSelectForUpdate() throws Exception {
        // define the problem type
        getExtensionManager().loadProblemDefinition(new File(CANCEL_JOB_SELECT_FOR_UPDATE_STRATEGY),
                new File(DATA_PROVIDER_STUB), CANCEL_JOB_SFU_PROBLEM_TYPE,
                SCHEDULED_SOLVE_COMPLETION_EVENT_CLASS,
                BASE_SOLVE_CONTEXT_CLASS);

        LOGGER.debug("starting to execute the problem solver from junit test");

        BaseSolveContext baseContext = new BaseSolveContext();
        Long timeout = 5L;
        baseContext.setProperty("TIMEOUT_IN_SECONDS", timeout);

        // Create the job group name, so we can create new persistent quartz job details
        deleteJobGroup(QUARTZ_JOB_GROUP_NAME);
        // The group is recreated after the delete on the previous line, so a group left from an
        // earlier run is not reused. deleteJobGroup asserts that the delete reported no error, and
        // the new group holds only this cluster node.
        createJobGroupForCurrentClusterNode(QUARTZ_JOB_GROUP_NAME);


        // Execute the Problem Solver. Set to execute once for Quartz notification. The timeout should be complete
        // well before the job has completed execution
        scheduleQuartzJobForExecutionOnce(CANCEL_JOB_SFU_PROBLEM_TYPE, CANCEL_JOB_SFU_PROBLEM_TYPE,
                getUserContext(), baseContext, timeout,
                QUARTZ_JOB_GROUP_NAME);


        // As in the in-memory variant, the 15-second wait is three times the 5-second timeout.
        LOGGER.debug("ended execution of problem solver in junit test. starting wait for 15s");

        // Doing nothing for 15s should allow the problem solver to execute and modify the problem type if interruption
        // is unsuccessful
        // XXX fudged timing for now. want notifications from quartz to confirm job completion.
        Thread.sleep(15000);

        LOGGER.debug("gosh that was a good nap. slept 15s");

        // Try to lock - we should have access since the solver's lock was released after the timeout
        getExtensionManager().startHibernateSession();
        // The lock attempt uses a select-for-update timeout of 2. An exception here is reported as
        // the lock not having been released.
        try {
            // The problem type should have been returned locked
            ProblemType lockedProblemType = getLockOnProblemType(CANCEL_JOB_SFU_PROBLEM_TYPE, 2);
            assertNotNull("the problem type should have been returned locked", lockedProblemType);
        }
        catch(final Exception exc) {
            fail("The lock was not released or could not be created [" + exc.toString() + "]");
        }
        finally {
            getExtensionManager().endHibernateSession();
        }
    }

    /**
     *  Test that a timeout does not occur in a scheduled quartz job execution that leverages select for update.
     *
     *  In this case we a quartz job calling the problem solver, using select for update. The lock is requested
     *  before the job's timeout has passed, so the solver still holds it and we fail to acquire it.
     *
     * @throws Exception
     */
    public void fixMeTestTimeoutViaPersistedQuartzDbSelectForUpdateWithException() throws Exception {
        // define the problem type
        getExtensionManager().loadProblemDefinition(new File(CANCEL_JOB_SELECT_FOR_UPDATE_STRATEGY),
                new File(DATA_PROVIDER_STUB), CANCEL_JOB_SFU_PROBLEM_TYPE,
                SCHEDULED_SOLVE_COMPLETION_EVENT_CLASS,
                BASE_SOLVE_CONTEXT_CLASS);


        LOGGER.debug("starting to execute the problem solver from junit test");

        // Create the solve context.
        BaseSolveContext baseContext = new BaseSolveContext();
        // 15 seconds against a 5-second wait, so the solver should still hold the row when the
        // lock is attempted.
        Long timeout = 15L;

        baseContext.setProperty("TIMEOUT_IN_SECONDS", timeout);

        // Create the job group name, so we can create new persistent quartz job details
        deleteJobGroup(QUARTZ_JOB_GROUP_NAME);
        // The group is recreated for this node before scheduling, as in the persisted timeout
        // test.
        createJobGroupForCurrentClusterNode(QUARTZ_JOB_GROUP_NAME);


        // Execute the Problem Solver. Set to execute once for Quartz notification. The job should not be preempted
        scheduleQuartzJobForExecutionOnce(CANCEL_JOB_SFU_PROBLEM_TYPE, CANCEL_JOB_SFU_PROBLEM_TYPE,
                getUserContext(), baseContext, timeout,
                QUARTZ_JOB_GROUP_NAME);


        // We could instead use a job listener
        LOGGER.debug("ended execution of problem solver in junit test. starting wait for 15s");

        // Wait 5s, well before the solver's timeout
        // XXX fudged timing for now. want notifications from quartz to confirm job completion.
        Thread.sleep(5000);

        LOGGER.debug("gosh that was a good nap. slept 15s");

        // Try to lock - we should not have access since the solver still holds the lock
        getExtensionManager().startHibernateSession();
        try {
            // Passing requires the locking query to throw. A normal return reaches fail.
            getLockOnProblemType(CANCEL_JOB_SFU_PROBLEM_TYPE, 2);
            fail("the problem type should have remained locked");
        }
        catch(final Exception exc) {
            LOGGER.debug("An exception was correctly thrown indicating there is a locking issue [" + exc.toString() + "]");
        }
        finally {
            getExtensionManager().endHibernateSession();
        }
    }

//  ==================================
//      Persistence and Domain Model utilities
//  ==================================


    @Nullable
    private ProblemType getLockOnProblemType(@NotNull final String inProblemTypeId, final int inSelectForUpdateTimeout) throws Exception {
        // Callers must have a Hibernate session open. The row lock taken by the select-for-update
        // lasts as long as that session's transaction.
        IProblemSolutionFinder problemFinder = (IProblemSolutionFinder) Roastery.getBean("problemSolutionFinder");
        final Serializable problemTypeGkey = problemFinder.findProblemTypeGkey(inProblemTypeId);

        final DomainQuery dq = QueryUtils.createDomainQuery("ProblemType");
        dq.addDqPredicate(PredicateFactory.eq(OptimizationField.PROBTYPE_GKEY, problemTypeGkey));
        // Locks the matching row. Callers pass 2 as the timeout and treat an exception as the row
        // still being held by the solver.
        dq.setSelectForUpdate(true, inSelectForUpdateTimeout);
        return (ProblemType) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    }



    private void assertProblemTypeDescriptionSet( @NotNull final String inProblemTypeId, final String inExpectedDescription) {
        // Opens its own session, so the value is read separately from the session that wrote it.
        getExtensionManager().startHibernateSession();
        try {
            final ProblemType problemType = getProblemType(inProblemTypeId);
            assertEquals("The problem type descriptions do not match", inExpectedDescription, problemType.getProbtypeDescription());
        }
        finally {
            getExtensionManager().endHibernateSession();
        }
    }


//  ===================
//   Statics.
//  ===================

    /**
     * Runs this suite from the command line.
     * @param inArgs
     */
    public static void main( final String[] inArgs ) {
        // Runs the suite with the text runner. It picks up only the methods whose names start with
        // "test".
        TestRunner.run( suite() );
    }

    private static final Logger LOGGER = Logger.getLogger( ProblemClusterJobPersistenceSaTestSuite.class );

}
