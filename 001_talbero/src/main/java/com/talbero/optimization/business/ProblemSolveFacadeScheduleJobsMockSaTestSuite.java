/*
 * Exercises the scheduling paths of ProblemSolveJobFacadeImpl with EasyMock partial mocks. Each
 * test builds the facade with createMockBuilder, stubs only the collaborator methods named in
 * addMockedMethods, and lets the real code of the method under test call them. The methods are
 * checked link by link: solveProblemSolutions looks up yards, asks findAlreadyScheduledJobs for
 * clashes, then either registers a BizViolation or calls scheduleJobs. findAlreadyScheduledJobs
 * feeds each solution and its entity keys into getScheduledJobNames, and scheduleJob goes from
 * yard to yard user context, job name, solve context, parameters and a fired QuartzJobDetail.
 * Every scenario follows record, replay, call, assert, verify, and several tests reset the same
 * mocks to record a second one.
 */
package com.talbero.optimization.business;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.quartz.QuartzJobDetail;
import com.talbero.framework.quartz.business.JobGroup;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.optimization.business.model.JobConfiguration;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.business.model.ProblemType;
import com.talbero.optimization.portal.BaseSolveContext;
import com.talbero.optimization.portal.ISolveContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

import org.easymock.Capture;

import static java.util.Collections.singleton;
import static java.util.Collections.singletonList;
import static org.easymock.EasyMock.anyLong;
import static org.easymock.EasyMock.anyObject;
import static org.easymock.EasyMock.anyString;
import static org.easymock.EasyMock.capture;
import static org.easymock.EasyMock.createMock;
import static org.easymock.EasyMock.createMockBuilder;
import static org.easymock.EasyMock.eq;
import static org.easymock.EasyMock.expect;
import static org.easymock.EasyMock.expectLastCall;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.reset;
import static org.easymock.EasyMock.verify;

/**
 * This Test Suite specifically tests the SingleActive node scheduling logic implemented by <tt>ProblemSolveJobFacadeImpl</tt>.
 */
public class ProblemSolveFacadeScheduleJobsMockSaTestSuite extends TestCase {

    /**
     * If no problem solutions are provided then a list of JobNames should be returned but it should have no elements
     */
    public void testSolveProblemSolutionsDoNotScheduleJobs() throws Exception {

        // A real UserContext, not a mock: the same instance is used when recording expectations
        // and when calling, so the default argument matching accepts it.
        UserContext userContext = new UserContext(1L, "testUser");
        // Both scenarios in this test pass an empty solution collection; only the yard and clash
        // results change between them.
        Collection<ProblemSolution> problemSolutionCollection = Collections.emptyList();
        List<ScopeCoordinates> yardCollection = Collections.emptyList();
        List<String> scheduledJobsCollection = Collections.emptyList();

        // Plain createMock mocks reject any call that was not recorded, so with no expectations
        // these two mocks must not be touched at all in the first scenario.
        BizViolation mockBizViolation = createMock(BizViolation.class);
        MessageCollector mockMessageCollector = createMock(MessageCollector.class);
        // Passed as false, matching the false recorded on scheduleJobs below.
        boolean skipActiveNodeCHeck = false;

        // Partial mock: only these four methods are stubbed, while solveProblemSolutions runs its
        // real code and reaches them through this same instance.
        ProblemSolveJobFacadeImpl facade = createMockBuilder(ProblemSolveJobFacadeImpl.class).addMockedMethods("getYardScopeCoordinates",
                "findAlreadyScheduledJobs", "createBizViolationForAlreadyScheduledJobs", "scheduleJobs").createMock();

        // atLeastOnce makes verify fail unless the real method actually performs the yard lookup
        // for this user.
        expect(facade.getYardScopeCoordinates(userContext)).andReturn(yardCollection).atLeastOnce();
        // With no yards the clash check and violation building are optional (anyTimes), but
        // scheduleJobs is armed to throw, so the method must return without scheduling anything.
        expect(facade.findAlreadyScheduledJobs(problemSolutionCollection, yardCollection)).andReturn(scheduledJobsCollection).anyTimes();
        expect(facade.createBizViolationForAlreadyScheduledJobs(scheduledJobsCollection)).andReturn(mockBizViolation).anyTimes();
        expect(facade.scheduleJobs(problemSolutionCollection, userContext, false)).andThrow(new AssertionError()).anyTimes();

        // replay switches the mocks from recording to answering: calls on the facade before this
        // point were expectations, calls after it run the code under test.
        replay(mockBizViolation, facade, mockMessageCollector);

        Set<String> jobNames = facade.solveProblemSolutions(userContext, mockMessageCollector, skipActiveNodeCHeck, problemSolutionCollection);

        // isEmpty also demands a non-null set, since a null result would throw
        // NullPointerException here.
        assertTrue("The list of Job Names should be null", jobNames.isEmpty());

        // verify fails if any atLeastOnce expectation was never met.
        verify(mockBizViolation, facade, mockMessageCollector);

        // reset clears all expectations and returns the mocks to recording state, so the same
        // partial-mock facade can serve the clash scenario.
        reset(mockBizViolation, facade, mockMessageCollector);

        //There is a Yard Coordinate and a job is already scheduled, so a biz violation must be registered
        //with the MessageCollector and no jobs scheduled
        ScopeCoordinates mockScopeCoordinates = createMock(ScopeCoordinates.class);
        // One yard plus one already-scheduled name, "abc", is the clash case: a BizViolation must
        // be built from that list and handed to the collector instead of scheduling.
        yardCollection = singletonList(mockScopeCoordinates);
        scheduledJobsCollection = singletonList("abc");

        expect(facade.getYardScopeCoordinates(userContext)).andReturn(yardCollection).atLeastOnce();
        // Here the clash lookup and violation building are mandatory (atLeastOnce), and
        // scheduleJobs stays a tripwire.
        expect(facade.findAlreadyScheduledJobs(problemSolutionCollection, yardCollection)).andReturn(scheduledJobsCollection).atLeastOnce();
        expect(facade.createBizViolationForAlreadyScheduledJobs(scheduledJobsCollection)).andReturn(mockBizViolation).atLeastOnce();
        expect(facade.scheduleJobs(problemSolutionCollection, userContext, false)).andThrow(new AssertionError()).anyTimes();

        Capture<BizViolation> capturedBizViolation = new Capture<>();
        // Called in record state, this records one expected registerExceptions call, and the
        // Capture keeps the argument the real code passes so it can be compared afterwards.
        mockMessageCollector.registerExceptions(capture(capturedBizViolation));

        // mockScopeCoordinates is replayed and verified with no expectations, so the facade may
        // pass it along but must never call it.
        replay(mockBizViolation, facade, mockMessageCollector, mockScopeCoordinates);

        jobNames = facade.solveProblemSolutions(userContext, mockMessageCollector, skipActiveNodeCHeck, problemSolutionCollection);

        assertTrue("The list of Job Names should be null", jobNames.isEmpty());
        // Proves the violation returned by createBizViolationForAlreadyScheduledJobs reaches the
        // collector unchanged rather than a new one.
        assertEquals("A biz violation should have been registered with the message collector", mockBizViolation, capturedBizViolation.getValue());

        verify(mockBizViolation, facade, mockMessageCollector, mockScopeCoordinates);
    }

    /**
     * Ensure that the ProblemSolveFacadeImpl will schedule jobs if there is a yard and no jobs are already scheduled
     */
    public void testSolveProblemSolutionsScheduleJobs() throws Exception {

        UserContext userContext = new UserContext(1L, "testUser");
        Collection<ProblemSolution> problemSolutionCollection = Collections.emptyList();
        ScopeCoordinates mockScopeCoordinates = createMock(ScopeCoordinates.class);
        List<ScopeCoordinates> yardCollection = singletonList(mockScopeCoordinates);
        // An empty already-scheduled list is the no-clash case that should lead straight to
        // scheduling.
        List<String> scheduledJobsCollection = Collections.emptyList();
        MessageCollector mockMessageCollector = createMock(MessageCollector.class);
        boolean skipActiveNodeCHeck = false;
        // Returned by the stubbed scheduleJobs; the test only requires that scheduleJobs is
        // reached, not what solveProblemSolutions returns.
        Set<String> jobNames = Collections.singleton("abc");

        ProblemSolveJobFacadeImpl facade = createMockBuilder(ProblemSolveJobFacadeImpl.class).addMockedMethods("getYardScopeCoordinates",
                "findAlreadyScheduledJobs", "createBizViolationForAlreadyScheduledJobs", "scheduleJobs").createMock();

        expect(facade.getYardScopeCoordinates(userContext)).andReturn(yardCollection).atLeastOnce();
        expect(facade.findAlreadyScheduledJobs(problemSolutionCollection, yardCollection)).andReturn(scheduledJobsCollection).atLeastOnce();
        // Building a violation when nothing is already scheduled would fail the test.
        expect(facade.createBizViolationForAlreadyScheduledJobs(scheduledJobsCollection)).andThrow(new AssertionFailedError()).anyTimes();
        // scheduleJobs must be called with the same solutions, the same user context and the flag
        // false.
        expect(facade.scheduleJobs(problemSolutionCollection, userContext, false)).andReturn(jobNames).atLeastOnce();

        // mockMessageCollector has no expectations, so registering any message on the no-clash
        // path would fail the test.
        replay(mockScopeCoordinates, mockMessageCollector, facade);

        facade.solveProblemSolutions(userContext, mockMessageCollector, skipActiveNodeCHeck, problemSolutionCollection);

        verify(mockScopeCoordinates, mockMessageCollector, facade);
    }

    /**
     * The yard scope coordinates are found through the YardScopeFinder using the UserContext's most specific
     * scope level and its coordinate
     */
    public void testGetYardScopeCoordinates() throws Exception {

        // Worked values: level 1 and coordinate key 1L. The real method must read the level from
        // the user's scope coordinates, fetch the coordinate at that level, and pass both to
        // findActiveYardScope.
        int mostSpecificScopeLevel = 1;
        ScopeCoordinates mockScopeCoordinates = createMock(ScopeCoordinates.class);
        expect(mockScopeCoordinates.getMostSpecificScopeLevel()).andReturn(mostSpecificScopeLevel).atLeastOnce();

        UserContext mockUserContext = createMock(UserContext.class);
        expect(mockUserContext.getScopeCoordinate()).andReturn(mockScopeCoordinates).atLeastOnce();

        // Autoboxed to Long; the finder expectation matches it by equals against what
        // getScopeLevelCoord returns.
        Serializable yardScopeCoordinateGkey = 1L;

        expect(mockScopeCoordinates.getScopeLevelCoord(mostSpecificScopeLevel)).andReturn(yardScopeCoordinateGkey).atLeastOnce();

        ScopeCoordinates mockYardScopeCoordinates = createMock(ScopeCoordinates.class);
        List<ScopeCoordinates> yardCollection = singletonList(mockYardScopeCoordinates);

        YardScopeFinder mockYardScopeFinder = createMock(YardScopeFinder.class);
        expect(mockYardScopeFinder.findActiveYardScope(mostSpecificScopeLevel, yardScopeCoordinateGkey)).
                andReturn(yardCollection).atLeastOnce();

        // Only getYardScopeFinder is stubbed, so the real getYardScopeCoordinates runs and gets
        // the mock finder through it.
        ProblemSolveJobFacadeImpl facade = createMockBuilder(ProblemSolveJobFacadeImpl.class).addMockedMethods("getYardScopeFinder").createMock();

        expect(facade.getYardScopeFinder()).andReturn(mockYardScopeFinder).atLeastOnce();

        replay(mockScopeCoordinates, mockUserContext, mockYardScopeCoordinates, mockYardScopeFinder, facade);

        List<ScopeCoordinates> actualYardCoordinates = facade.getYardScopeCoordinates(mockUserContext);

        // Only the first element is compared, so the method may return the finder's list or
        // another list holding the same coordinate.
        assertEquals("The returned yard ScopeCoordinate is not correct", yardCollection.get(0), actualYardCoordinates.get(0));

        verify(mockScopeCoordinates, mockUserContext, mockYardScopeCoordinates, mockYardScopeFinder, facade);
    }

    /**
     * Three inputs must all give a non-null empty list: no solutions, one solution with no entity
     * keys, and one solution with one key whose lookup finds nothing.
     */
    public void testFindAlreadyScheduledJobsNoScheduledJobs() throws Exception {

        ScopeCoordinates mockScopeCoordinates = createMock(ScopeCoordinates.class);
        List<ScopeCoordinates> yardScopeCoordinates = singletonList(mockScopeCoordinates);
        ProblemSolution mockProblemSolution = createMock(ProblemSolution.class);
        Collection<ProblemSolution> problemSolutionCollection = Collections.emptyList();

        ProblemSolveJobFacadeImpl facade = createMockBuilder(ProblemSolveJobFacadeImpl.class).
                addMockedMethods("findEntityKeys", "getScheduledJobNames").createMock();

        // With no solutions both stubs are tripwires, so the loop over solutions must not run at
        // all.
        expect(facade.findEntityKeys(mockProblemSolution)).andThrow(new AssertionFailedError()).anyTimes();
        // null as the third argument is the entity key the no-keys case is expected to use.
        expect(facade.getScheduledJobNames(mockProblemSolution, yardScopeCoordinates, null)).andThrow(new AssertionFailedError()).anyTimes();

        replay(mockScopeCoordinates, mockProblemSolution, facade);

        List<String> jobNames = facade.findAlreadyScheduledJobs(problemSolutionCollection, yardScopeCoordinates);

        // An empty collection of solutions must still give a list, not null.
        assertTrue("No job names should be returned, but the list should be not null", jobNames != null && jobNames.isEmpty());

        verify(mockScopeCoordinates, mockProblemSolution, facade);

        reset(mockScopeCoordinates, mockProblemSolution, facade);

        problemSolutionCollection = singleton(mockProblemSolution);
        // An empty key list is not skipped: the lookup is then made once with a null key. anyTimes
        // leaves that call optional here, while later tests make it mandatory.
        List<Serializable> entityGkeys = Collections.emptyList();
        List<String> expectedJobNames = Collections.emptyList();

        expect(facade.findEntityKeys(mockProblemSolution)).andReturn(entityGkeys).atLeastOnce();
        expect(facade.getScheduledJobNames(mockProblemSolution, yardScopeCoordinates, null)).andReturn(expectedJobNames).anyTimes();

        replay(mockScopeCoordinates, mockProblemSolution, facade);

        jobNames = facade.findAlreadyScheduledJobs(problemSolutionCollection, yardScopeCoordinates);

        assertTrue("No job names should be returned, but the list should be not null", jobNames != null && jobNames.isEmpty());

        verify(mockScopeCoordinates, mockProblemSolution, facade);

        reset(mockScopeCoordinates, mockProblemSolution, facade);

        problemSolutionCollection = singleton(mockProblemSolution);
        Serializable entityGkey = 1L;
        // With one key, 1L, the lookup must use that key; a call with null would not match and
        // would fail.
        entityGkeys = Collections.singletonList(entityGkey);

        expect(facade.findEntityKeys(mockProblemSolution)).andReturn(entityGkeys).atLeastOnce();
        expect(facade.getScheduledJobNames(mockProblemSolution, yardScopeCoordinates, entityGkey)).andReturn(expectedJobNames).anyTimes();

        replay(mockScopeCoordinates, mockProblemSolution, facade);

        jobNames = facade.findAlreadyScheduledJobs(problemSolutionCollection, yardScopeCoordinates);

        assertTrue("No job names should be returned, but the list should be not null", jobNames != null && jobNames.isEmpty());

        verify(mockScopeCoordinates, mockProblemSolution, facade);
    }

    /**
     * A single solution whose lookup yields ["abc"] must give a list starting with "abc", both on
     * the null-key path and with the single key 1L.
     */
    public void testFindAlreadyScheduledJobsOneSolutionOneJobName() throws Exception {

        ScopeCoordinates mockScopeCoordinates = createMock(ScopeCoordinates.class);
        List<ScopeCoordinates> yardScopeCoordinates = singletonList(mockScopeCoordinates);
        ProblemSolution mockProblemSolution = createMock(ProblemSolution.class);
        Collection<ProblemSolution> problemSolutionCollection = singleton(mockProblemSolution);

        ProblemSolveJobFacadeImpl facade = createMockBuilder(ProblemSolveJobFacadeImpl.class).
                addMockedMethods("findEntityKeys", "getScheduledJobNames").createMock();
        List<Serializable> entityGkeys = Collections.emptyList();

        expect(facade.findEntityKeys(mockProblemSolution)).andReturn(entityGkeys).atLeastOnce();

        String jobName1 = "abc";
        List<String> expectedJobNames = Collections.singletonList(jobName1);

        // Recorded anyTimes, yet the assertion on "abc" can only pass if this lookup actually ran.
        expect(facade.getScheduledJobNames(mockProblemSolution, yardScopeCoordinates, null)).andReturn(expectedJobNames).anyTimes();

        replay(facade, mockScopeCoordinates, mockProblemSolution);

        List<String> jobNames = facade.findAlreadyScheduledJobs(problemSolutionCollection, yardScopeCoordinates);

        assertFalse("A non-empty list of job names should have been returned", jobNames == null || jobNames.isEmpty());
        assertEquals("An incorrect job name was returned", jobName1, jobNames.get(0));

        verify(facade, mockScopeCoordinates, mockProblemSolution);

        reset(facade, mockScopeCoordinates, mockProblemSolution);

        // Second pass: the same solution now has key 1L, so the lookup must be made with that key
        // instead of null.
        Serializable entityGkey = 1L;
        entityGkeys = Collections.singletonList(entityGkey);

        expect(facade.findEntityKeys(mockProblemSolution)).andReturn(entityGkeys).atLeastOnce();
        expect(facade.getScheduledJobNames(mockProblemSolution, yardScopeCoordinates, entityGkey)).andReturn(expectedJobNames).anyTimes();

        replay(facade, mockScopeCoordinates, mockProblemSolution);

        jobNames = facade.findAlreadyScheduledJobs(problemSolutionCollection, yardScopeCoordinates);

        assertFalse("A non-empty list of job names should have been returned", jobNames == null || jobNames.isEmpty());
        assertEquals("An incorrect job name was returned", jobName1, jobNames.get(0));

        verify(facade, mockScopeCoordinates, mockProblemSolution);
    }

    /**
     * Names from separate solutions are merged: ["abc"] from the first and ["xyz"] from the second
     * must both appear. The order is not checked.
     */
    public void testFindAlreadyScheduledJobsTwoSolutionsEachWithOneJobName() throws Exception {

        ScopeCoordinates mockScopeCoordinates = createMock(ScopeCoordinates.class);
        List<ScopeCoordinates> yardScopeCoordinates = singletonList(mockScopeCoordinates);
        ProblemSolution mockProblemSolution1 = createMock(ProblemSolution.class);
        ProblemSolution mockProblemSolution2 = createMock(ProblemSolution.class);
        Collection<ProblemSolution> problemSolutionCollection = new ArrayList<>();
        problemSolutionCollection.add(mockProblemSolution1);
        problemSolutionCollection.add(mockProblemSolution2);

        ProblemSolveJobFacadeImpl facade = createMockBuilder(ProblemSolveJobFacadeImpl.class).
                addMockedMethods("findEntityKeys", "getScheduledJobNames").createMock();
        List<Serializable> entityGkeys = Collections.emptyList();

        expect(facade.findEntityKeys(mockProblemSolution1)).andReturn(entityGkeys).atLeastOnce();
        expect(facade.findEntityKeys(mockProblemSolution2)).andReturn(entityGkeys).atLeastOnce();

        String jobName1 = "abc";
        String jobName2 = "xyz";
        List<String> expectedJobName1 = new ArrayList<>();
        expectedJobName1.add(jobName1);
        List<String> expectedJobName2 = new ArrayList<>();
        expectedJobName2.add(jobName2);


        // atLeastOnce on each solution's lookup shows the loop visits every solution, not only the
        // first one that returns names.
        expect(facade.getScheduledJobNames(mockProblemSolution1, yardScopeCoordinates, null)).andReturn(expectedJobName1).atLeastOnce();
        expect(facade.getScheduledJobNames(mockProblemSolution2, yardScopeCoordinates, null)).andReturn(expectedJobName2).atLeastOnce();

        replay(facade, mockScopeCoordinates, mockProblemSolution1, mockProblemSolution2);

        List<String> jobNames = facade.findAlreadyScheduledJobs(problemSolutionCollection, yardScopeCoordinates);

        assertFalse("A non-empty list of job names should have been returned", jobNames == null || jobNames.isEmpty());
        assertTrue("An incorrect job name was returned", jobNames.contains(jobName1));
        assertTrue("An incorrect job name was returned", jobNames.contains(jobName2));

        verify(facade, mockScopeCoordinates, mockProblemSolution1, mockProblemSolution2);

        reset(facade, mockScopeCoordinates, mockProblemSolution1, mockProblemSolution2);

        Serializable entityGkey = 1L;
        entityGkeys = Collections.singletonList(entityGkey);

        // The same merge is required when each solution has the key 1L, with each lookup called
        // using that key.
        expect(facade.findEntityKeys(mockProblemSolution1)).andReturn(entityGkeys).atLeastOnce();
        expect(facade.findEntityKeys(mockProblemSolution2)).andReturn(entityGkeys).atLeastOnce();
        expect(facade.getScheduledJobNames(mockProblemSolution1, yardScopeCoordinates, entityGkey)).andReturn(expectedJobName1).atLeastOnce();
        expect(facade.getScheduledJobNames(mockProblemSolution2, yardScopeCoordinates, entityGkey)).andReturn(expectedJobName2).atLeastOnce();

        replay(facade, mockScopeCoordinates, mockProblemSolution1, mockProblemSolution2);

        jobNames = facade.findAlreadyScheduledJobs(problemSolutionCollection, yardScopeCoordinates);

        assertFalse("A non-empty list of job names should have been returned", jobNames == null || jobNames.isEmpty());
        assertTrue("An incorrect job name was returned", jobNames.contains(jobName1));
        assertTrue("An incorrect job name was returned", jobNames.contains(jobName2));

        verify(facade, mockScopeCoordinates, mockProblemSolution1, mockProblemSolution2);
    }

    /**
     * One empty and one non-empty lookup, tried in both orders, must still yield "abc". An empty
     * result from one solution neither stops the loop nor drops names already collected.
     */
    public void testFindAlreadyScheduledJobsTwoSolutionsOnlyOneJobNameEmptyEntityGkeys() throws Exception {

        ScopeCoordinates mockScopeCoordinates = createMock(ScopeCoordinates.class);
        List<ScopeCoordinates> yardScopeCoordinates = singletonList(mockScopeCoordinates);
        ProblemSolution mockProblemSolution1 = createMock(ProblemSolution.class);
        ProblemSolution mockProblemSolution2 = createMock(ProblemSolution.class);
        Collection<ProblemSolution> problemSolutionCollection = new ArrayList<>();
        problemSolutionCollection.add(mockProblemSolution1);
        problemSolutionCollection.add(mockProblemSolution2);

        ProblemSolveJobFacadeImpl facade = createMockBuilder(ProblemSolveJobFacadeImpl.class).
                addMockedMethods("findEntityKeys", "getScheduledJobNames").createMock();
        List<Serializable> entityGkeys = Collections.emptyList();

        expect(facade.findEntityKeys(mockProblemSolution1)).andReturn(entityGkeys).atLeastOnce();
        expect(facade.findEntityKeys(mockProblemSolution2)).andReturn(entityGkeys).atLeastOnce();

        String jobName1 = "abc";
        List<String> expectedJobName = Collections.singletonList(jobName1);

        expect(facade.getScheduledJobNames(mockProblemSolution1, yardScopeCoordinates, null)).andReturn(expectedJobName).atLeastOnce();

        List<String> noExpectedJobNames = Collections.emptyList();
        expect(facade.getScheduledJobNames(mockProblemSolution2, yardScopeCoordinates, null)).andReturn(noExpectedJobNames).atLeastOnce();

        replay(facade, mockScopeCoordinates, mockProblemSolution1, mockProblemSolution2);

        List<String> jobNames = facade.findAlreadyScheduledJobs(problemSolutionCollection, yardScopeCoordinates);

        assertFalse("A non-empty list of job names should have been returned", jobNames == null || jobNames.isEmpty());
        assertTrue("An incorrect job name was returned", jobNames.contains(jobName1));

        verify(facade, mockScopeCoordinates, mockProblemSolution1, mockProblemSolution2);

        reset(facade, mockScopeCoordinates, mockProblemSolution1, mockProblemSolution2);

        // Swapped results: the empty lookup now comes first, so the name found for the second
        // solution must still be collected.
        expect(facade.findEntityKeys(mockProblemSolution1)).andReturn(entityGkeys).atLeastOnce();
        expect(facade.findEntityKeys(mockProblemSolution2)).andReturn(entityGkeys).atLeastOnce();
        expect(facade.getScheduledJobNames(mockProblemSolution1, yardScopeCoordinates, null)).andReturn(noExpectedJobNames).atLeastOnce();
        expect(facade.getScheduledJobNames(mockProblemSolution2, yardScopeCoordinates, null)).andReturn(expectedJobName).atLeastOnce();

        replay(facade, mockScopeCoordinates, mockProblemSolution1, mockProblemSolution2);

        jobNames = facade.findAlreadyScheduledJobs(problemSolutionCollection, yardScopeCoordinates);

        assertFalse("A non-empty list of job names should have been returned", jobNames == null || jobNames.isEmpty());
        assertTrue("An incorrect job name was returned", jobNames.contains(jobName1));

        verify(facade, mockScopeCoordinates, mockProblemSolution1, mockProblemSolution2);
    }

    /**
     * Same two orderings as the previous test, but every lookup carries the entity key 1L instead
     * of null.
     */
    public void testFindAlreadyScheduledJobsTwoSolutionsOnlyOneJobNameEntityGkeys() throws Exception {

        ScopeCoordinates mockScopeCoordinates = createMock(ScopeCoordinates.class);
        List<ScopeCoordinates> yardScopeCoordinates = singletonList(mockScopeCoordinates);
        ProblemSolution mockProblemSolution1 = createMock(ProblemSolution.class);
        ProblemSolution mockProblemSolution2 = createMock(ProblemSolution.class);
        Collection<ProblemSolution> problemSolutionCollection = new ArrayList<>();
        problemSolutionCollection.add(mockProblemSolution1);
        problemSolutionCollection.add(mockProblemSolution2);

        ProblemSolveJobFacadeImpl facade = createMockBuilder(ProblemSolveJobFacadeImpl.class).
                addMockedMethods("findEntityKeys", "getScheduledJobNames").createMock();
        Serializable entityGkey = 1L;
        List<Serializable> entityGkeys = Collections.singletonList(entityGkey);

        expect(facade.findEntityKeys(mockProblemSolution1)).andReturn(entityGkeys).atLeastOnce();
        expect(facade.findEntityKeys(mockProblemSolution2)).andReturn(entityGkeys).atLeastOnce();

        String jobName1 = "abc";
        List<String> expectedJobName = Collections.singletonList(jobName1);

        expect(facade.getScheduledJobNames(mockProblemSolution1, yardScopeCoordinates, entityGkey)).andReturn(expectedJobName).atLeastOnce();
        List<String> noExpectedJobNames = Collections.emptyList();
        expect(facade.getScheduledJobNames(mockProblemSolution2, yardScopeCoordinates, entityGkey)).andReturn(noExpectedJobNames).atLeastOnce();

        replay(facade, mockScopeCoordinates, mockProblemSolution1, mockProblemSolution2);

        List<String> jobNames = facade.findAlreadyScheduledJobs(problemSolutionCollection, yardScopeCoordinates);

        assertFalse("A non-empty list of job names should have been returned", jobNames == null || jobNames.isEmpty());
        assertTrue("An incorrect job name was returned", jobNames.contains(jobName1));

        verify(facade, mockScopeCoordinates, mockProblemSolution1, mockProblemSolution2);

        reset(facade, mockScopeCoordinates, mockProblemSolution1, mockProblemSolution2);

        // Swapped again, so a solution with a key but no names does not hide the other solution's
        // name.
        expect(facade.findEntityKeys(mockProblemSolution1)).andReturn(entityGkeys).atLeastOnce();
        expect(facade.findEntityKeys(mockProblemSolution2)).andReturn(entityGkeys).atLeastOnce();
        expect(facade.getScheduledJobNames(mockProblemSolution1, yardScopeCoordinates, entityGkey)).andReturn(noExpectedJobNames).atLeastOnce();
        expect(facade.getScheduledJobNames(mockProblemSolution2, yardScopeCoordinates, entityGkey)).andReturn(expectedJobName).atLeastOnce();

        replay(facade, mockScopeCoordinates, mockProblemSolution1, mockProblemSolution2);

        jobNames = facade.findAlreadyScheduledJobs(problemSolutionCollection, yardScopeCoordinates);

        assertFalse("A non-empty list of job names should have been returned", jobNames == null || jobNames.isEmpty());
        assertTrue("An incorrect job name was returned", jobNames.contains(jobName1));

        verify(facade, mockScopeCoordinates, mockProblemSolution1, mockProblemSolution2);
    }

    /**
     * If there are no yard scope coordinates, or no user context can be found for the yard,
     * then no jobs should be scheduled.
     */
    public void testScheduleJobNoJobsScheduled() throws Exception {

        UserContext userContext = new UserContext(1L, "abc");
        ProblemSolution mockProblemSolution = createMock(ProblemSolution.class);
        Serializable entityGkey = 1L;
        boolean skipActiveNodeCheck = false;

        // Every step after the yard lookup is stubbed, so each can act as a tripwire against
        // scheduling too early.
        ProblemSolveJobFacadeImpl facade = createMockBuilder(ProblemSolveJobFacadeImpl.class).
                addMockedMethods("getYardScopeCoordinates",
                        "getUserContextForYard",
                        "constructJobName", "initializeJobParameters", "initializeQuartzJobDetail").createMock();

        List<ScopeCoordinates> yardScopeCoordinates = Collections.emptyList();

        // No yards: the method must stop before resolving any yard user context.
        expect(facade.getYardScopeCoordinates(userContext)).andReturn(yardScopeCoordinates).atLeastOnce();
        // anyObject matches any argument; the cast only gives the compiler the parameter type.
        expect(facade.getUserContextForYard((ScopeCoordinates) anyObject())).andThrow(new AssertionFailedError()).anyTimes();
        expect(facade.constructJobName(mockProblemSolution, userContext, entityGkey)).andThrow(new AssertionFailedError()).anyTimes();
        // EasyMock requires all arguments to be matchers once any one is, hence eq(false) here and
        // eq(mockProblemSolution) below.
        expect(facade.initializeJobParameters(anyString(), (UserContext) anyObject(), (ISolveContext) anyObject(),
                (JobConfiguration) anyObject(), eq(false))).andThrow(new AssertionFailedError()).anyTimes();
        expect(facade.initializeQuartzJobDetail((ProblemSolution) eq(mockProblemSolution), anyString(), (Map) anyObject(), (JobGroup) anyObject(),
                anyLong())).andThrow(new AssertionFailedError()).anyTimes();

        replay(facade, mockProblemSolution);

        Set<String> jobNames = facade.scheduleJob(userContext, mockProblemSolution, entityGkey, false);

        // Stopping early must still return a non-null empty set.
        assertTrue("No job names should have been returned", jobNames != null && jobNames.isEmpty());

        verify(facade, mockProblemSolution);

        reset(facade, mockProblemSolution);

        ScopeCoordinates yardCoordinates = createMock(ScopeCoordinates.class);
        yardScopeCoordinates = singletonList(yardCoordinates);

        expect(facade.getYardScopeCoordinates(userContext)).andReturn(yardScopeCoordinates).atLeastOnce();
        // A yard whose user context resolves to null must also stop scheduling before a job name
        // is built.
        expect(facade.getUserContextForYard(yardCoordinates)).andReturn(null).atLeastOnce();
        expect(facade.constructJobName(mockProblemSolution, userContext, entityGkey)).andThrow(new AssertionFailedError()).anyTimes();
        expect(facade.initializeJobParameters(anyString(), (UserContext) anyObject(), (ISolveContext) anyObject(),
                (JobConfiguration) anyObject(), eq(false))).andThrow(new AssertionFailedError()).anyTimes();
        expect(facade.initializeQuartzJobDetail((ProblemSolution) eq(mockProblemSolution), anyString(), (Map) anyObject(), (JobGroup) anyObject(),
                anyLong())).andThrow(new AssertionFailedError()).anyTimes();

        replay(facade, mockProblemSolution);

        jobNames = facade.scheduleJob(userContext, mockProblemSolution, entityGkey, false);

        assertTrue("No job names should have been returned", jobNames != null && jobNames.isEmpty());

        verify(facade, mockProblemSolution);
    }

    /**
     * Tests the valid case that one problem solution will be scheduled for the yard.
     */
    public void testSchedulerJobOneJobScheduled() throws Exception {

        UserContext userContext = new UserContext(1L, "abc");
        ProblemSolution mockProblemSolution = createMock(ProblemSolution.class);
        Serializable entityGkey = 1L;
        boolean skipActiveNodeCheck = false;

        // initializeSolveContext is also stubbed here, so every collaborator on the success path
        // returns a controlled value.
        ProblemSolveJobFacadeImpl facade = createMockBuilder(ProblemSolveJobFacadeImpl.class).
                addMockedMethods("getYardScopeCoordinates",
                        "getUserContextForYard",
                        "constructJobName", "initializeSolveContext",
                        "initializeJobParameters", "initializeQuartzJobDetail").createMock();

        ScopeCoordinates yardCoordinates = createMock(ScopeCoordinates.class);
        List<ScopeCoordinates> yardScopeCoordinates = singletonList(yardCoordinates);

        expect(facade.getYardScopeCoordinates(userContext)).andReturn(yardScopeCoordinates).atLeastOnce();
        // A distinct yard user context (2L, "yard"): the job name and job parameters must be built
        // with it, not with the caller's context (1L, "abc").
        UserContext yardUserContext = new UserContext(2L, "yard");
        expect(facade.getUserContextForYard(yardCoordinates)).andReturn(yardUserContext).atLeastOnce();
        String jobName = "jobName";
        expect(facade.constructJobName(mockProblemSolution, yardUserContext, entityGkey)).andReturn(jobName).atLeastOnce();

        JobConfiguration mockJobConfig = createMock(JobConfiguration.class);
        expect(mockProblemSolution.getSolutionJobConfiguration()).andReturn(mockJobConfig).atLeastOnce();
        // Worked value: an interval of 1 must reach initializeQuartzJobDetail as 1 * 1000 = 1000.
        Long repeatInterval = 1L;
        expect(mockJobConfig.getJobconfigRepeatInterval()).andReturn(repeatInterval).atLeastOnce();
        String probTypeId = "id";
        ProblemType mockProblemType = createMock(ProblemType.class);
        // The problem type id "id" comes from the solution's problem type and must be passed to
        // initializeJobParameters.
        expect(mockProblemType.getProbtypeId()).andReturn(probTypeId).atLeastOnce();
        expect(mockProblemSolution.getSolutionProblemType()).andReturn(mockProblemType).atLeastOnce();

        BaseSolveContext mockSolveContext = createMock(BaseSolveContext.class);
        // The solve context is built from the solution and entity key and must be passed on
        // unchanged into initializeJobParameters.
        expect(facade.initializeSolveContext(mockProblemSolution, entityGkey)).andReturn(mockSolveContext).atLeastOnce();

        Map<String, Object> jobParameterMap = new HashMap<>();
        // The arguments tie the steps together: the problem type id, the yard user context, the
        // solve context, the solution's job configuration, and the flag false given to
        // scheduleJob.
        expect(facade.initializeJobParameters(probTypeId, yardUserContext, mockSolveContext, mockJobConfig, false)).andReturn(jobParameterMap).
                atLeastOnce();

        JobGroup mockJobGroup = createMock(JobGroup.class);
        expect(mockProblemSolution.getSolutionJobGroup()).andReturn(mockJobGroup).atLeastOnce();

        QuartzJobDetail mockQuartzDetail = createMock(QuartzJobDetail.class);
        // The detail must get the solution, the constructed name, the exact parameter map
        // instance, the solution's job group and the scaled interval.
        expect(facade.initializeQuartzJobDetail(mockProblemSolution, jobName, jobParameterMap, mockJobGroup, repeatInterval * 1000)).
                andReturn(mockQuartzDetail).atLeastOnce();

        // Records the void fire call; expectLastCall with no count option expects exactly one
        // call, so the job must be fired once.
        mockQuartzDetail.fire();
        expectLastCall();

        replay(mockProblemSolution, facade, yardCoordinates, mockJobConfig, mockProblemType, mockSolveContext, mockJobGroup, mockQuartzDetail);

        Set<String> scheduledJobNames = facade.scheduleJob(userContext, mockProblemSolution, entityGkey, false);

        assertFalse("Job names to be scheduled should have been returned", scheduledJobNames == null || scheduledJobNames.isEmpty());
        // The returned set holds the name produced by constructJobName, "jobName".
        assertEquals("The scheduled job name doesn't match the name expected", jobName, scheduledJobNames.toArray()[0]);

        verify(mockProblemSolution, facade, yardCoordinates, mockJobConfig, mockProblemType, mockSolveContext, mockJobGroup, mockQuartzDetail);
    }

    /**
     * Tests that an unchecked exception thrown by the fire method leaves no job names scheduled.
     */
    public void testSchedulerJobOneExceptionThrownOnFire() throws Exception {

        UserContext userContext = new UserContext(1L, "abc");
        ProblemSolution mockProblemSolution = createMock(ProblemSolution.class);
        Serializable entityGkey = 1L;
        boolean skipActiveNodeCheck = false;

        // Same setup as the success test; only the behaviour of fire differs.
        ProblemSolveJobFacadeImpl facade = createMockBuilder(ProblemSolveJobFacadeImpl.class).
                addMockedMethods("getYardScopeCoordinates",
                        "getUserContextForYard",
                        "constructJobName", "initializeSolveContext",
                        "initializeJobParameters", "initializeQuartzJobDetail").createMock();

        ScopeCoordinates yardCoordinates = createMock(ScopeCoordinates.class);
        List<ScopeCoordinates> yardScopeCoordinates = singletonList(yardCoordinates);

        expect(facade.getYardScopeCoordinates(userContext)).andReturn(yardScopeCoordinates).atLeastOnce();
        UserContext yardUserContext = new UserContext(2L, "yard");
        expect(facade.getUserContextForYard(yardCoordinates)).andReturn(yardUserContext).atLeastOnce();
        String jobName = "jobName";
        expect(facade.constructJobName(mockProblemSolution, yardUserContext, entityGkey)).andReturn(jobName).atLeastOnce();

        JobConfiguration mockJobConfig = createMock(JobConfiguration.class);
        expect(mockProblemSolution.getSolutionJobConfiguration()).andReturn(mockJobConfig).atLeastOnce();
        Long repeatInterval = 1L;
        expect(mockJobConfig.getJobconfigRepeatInterval()).andReturn(repeatInterval).atLeastOnce();
        String probTypeId = "id";
        ProblemType mockProblemType = createMock(ProblemType.class);
        expect(mockProblemType.getProbtypeId()).andReturn(probTypeId).atLeastOnce();
        expect(mockProblemSolution.getSolutionProblemType()).andReturn(mockProblemType).atLeastOnce();

        BaseSolveContext mockSolveContext = createMock(BaseSolveContext.class);
        expect(facade.initializeSolveContext(mockProblemSolution, entityGkey)).andReturn(mockSolveContext).atLeastOnce();

        Map<String, Object> jobParameterMap = new HashMap<>();
        expect(facade.initializeJobParameters(probTypeId, yardUserContext, mockSolveContext, mockJobConfig, false)).andReturn(jobParameterMap).
                atLeastOnce();

        JobGroup mockJobGroup = createMock(JobGroup.class);
        expect(mockProblemSolution.getSolutionJobGroup()).andReturn(mockJobGroup).atLeastOnce();

        QuartzJobDetail mockQuartzDetail = createMock(QuartzJobDetail.class);
        expect(facade.initializeQuartzJobDetail(mockProblemSolution, jobName, jobParameterMap, mockJobGroup, repeatInterval * 1000)).
                andReturn(mockQuartzDetail).atLeastOnce();

        mockQuartzDetail.fire();
        // fire throws an Error, not an Exception. scheduleJob must absorb it, since an escaping
        // Error would end the test before the assertions.
        expectLastCall().andThrow(new Error("abc unchecked exception"));

        replay(mockProblemSolution, facade, yardCoordinates, mockJobConfig, mockProblemType, mockSolveContext, mockJobGroup, mockQuartzDetail);

        Set<String> scheduledJobNames = facade.scheduleJob(userContext, mockProblemSolution, entityGkey, false);

        // Non-null but empty: the name is kept only when fire returns normally, as the success
        // test shows.
        assertTrue("Job names to be scheduled should have been returned", scheduledJobNames != null && scheduledJobNames.isEmpty());

        // verify still passes because every recorded step, including fire, was reached before the
        // Error.
        verify(mockProblemSolution, facade, yardCoordinates, mockJobConfig, mockProblemType, mockSolveContext, mockJobGroup, mockQuartzDetail);
    }
}
