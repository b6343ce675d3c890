package com.talbero.optimization.util;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.test.ManualHibernateTestCase;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.optimization.business.ProblemSolutionFinder;
import com.talbero.optimization.business.api.IProblemSolutionFinder;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.business.model.ProblemType;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * This is the base class for optimization component tests.
 */
public class OptimizationTestExtensionManager extends ManualHibernateTestCase {

    public OptimizationTestExtensionManager(String inS) {
        super(inS);
    }

    /**
     * A trivial passing test. The rest of the class is helpers for subclasses.
     */
    public void testDummy() {
        assertTrue(true);
    }

    /**
     * Loads the problem types and problem definition into database.
     * 
     * @param inStrategyName the strategy name
     * @param inStrategyContent the strategy content
     * @param inDataProviderName the data provider name
     * @param inDataProviderContent the data provider content
     * @param inProblemTypeId the problem type id
     * @param inProblemTypeSolution the problem type solution id
     * @param inProblemTypeContext the problem type context id
     * @return associated problem solution
     */
    @Nullable
    public ProblemSolution loadProblemDefinition(String inStrategyName, String inStrategyContent, String inDataProviderName, String inDataProviderContent, String inProblemTypeId, String inProblemTypeSolution, String inProblemTypeContext) {
        // One session covers both the problem type load and the definition load. The finally block
        // ends it even when fail throws.
        startHibernateSession();
        try {
            loadProblemType(inProblemTypeId, inProblemTypeSolution, inProblemTypeContext);
            return OptimizationTestUtils.loadProblemDefinition(getUserContext(), _hibernateApi, inStrategyName, inStrategyContent, inDataProviderName, inDataProviderContent, inProblemTypeId, inProblemTypeSolution, inProblemTypeContext);
        } catch (Exception exc) {
            fail(exc.toString());
        } finally {
            endHibernateSession();
        }

        // This is reached only if fail returns instead of throwing, which is why the method is
        // marked Nullable.
        return null;
    }

    /**
     * Loads the problem types and problem definition into database.
     *
     * @param inStrategy the strategy file
     * @param inDataProvider the data provider content file
     * @param inProblemName  name of problem
     * @param inProblemTypeSolution the problem type solution id
     * @param inProblemTypeContext the problem type context id
     *
     * @return associated problem solution
     */
    public ProblemSolution loadProblemDefinition(File inStrategy, File inDataProvider, String inProblemName, String inProblemTypeSolution, @Nullable String inProblemTypeContext) {

        // Delegates with force set to false, so existing strategy and data provider artifacts are
        // not forcibly replaced.
        return loadProblemDefinition(inStrategy, inDataProvider, inProblemName, inProblemTypeSolution, inProblemTypeContext, false);
    }


    /**
     * Loads the problem types and problem definition into database.
     *
     * @param inStrategy the strategy file
     * @param inDataProvider the data provider content file
     * @param inProblemName  name of problem
     * @param inProblemTypeSolution the problem type solution id
     * @param inProblemTypeContext the problem type context id
     *
     * @param inForceCreationOfNewProblemSolution force creation of new problem definition, including new strategy and data provider artifacts
     *
     * @return associated problem solution
     */
    public ProblemSolution loadProblemDefinition(File inStrategy, File inDataProvider, String inProblemName, String inProblemTypeSolution, @Nullable String inProblemTypeContext, boolean inForceCreationOfNewProblemSolution) {

        startHibernateSession();
        try {
                // The problem name doubles as the problem type id here.
                loadProblemType(inProblemName, inProblemTypeSolution, inProblemTypeContext);
                return OptimizationTestUtils.loadProblemDefinition(getUserContext(), _hibernateApi, inStrategy, inDataProvider, inProblemName, inProblemTypeSolution, inProblemTypeContext, inForceCreationOfNewProblemSolution);

        } catch (Exception exc) {
            fail(exc.toString());
        } finally {
            endHibernateSession();
        }

        return null;
    }

    /**
     * Loads the problem types and problem definition into database.
     * @param inStrategy the strategy file
     * @param inDataProvider the data provider content file
     * @param inProblemConfigProvider the problem configuration data provider
     * @param inProblemTypeId the problem type id
     * @param inProblemTypeSolution the problem type solution id
     * @param inProblemTypeContext the problem type context id
     *
     * @return associated problem solution
     */
    public ProblemSolution loadProblemDefinition(File inStrategy, File inDataProvider, File inProblemConfigProvider, String inProblemTypeId, String inProblemTypeSolution, String inProblemTypeContext) {

        startHibernateSession();
        try {
            loadProblemType(inProblemTypeId, inProblemTypeSolution, inProblemTypeContext);
            return OptimizationTestUtils.loadProblemDefinition(getUserContext(), _hibernateApi, inStrategy, inDataProvider, inProblemConfigProvider, inProblemTypeId, inProblemTypeSolution, inProblemTypeContext);
        } catch (Exception exc) {
            fail(exc.toString());
        } finally {
            endHibernateSession();
        }

        return null;
    }
    
    /**
     * Loads the problem types and problem definition into database.
     * @param inStrategy the strategy file
     * @param inDataProvider the data provider content file
     * @param inConfigProvider the problem configuration data provider
     * @param inStatusHandler the status handler file
     * @param inProblemTypeId the problem type id
     * @param inProblemTypeSolution the problem type solution id
     * @param inProblemTypeContext the problem type context id
     *
     * @return associated problem solution
     */
    public ProblemSolution loadProblemDefinition(File inStrategy, File inDataProvider, File inConfigProvider, File inStatusHandler, String inProblemTypeId, String inProblemTypeSolution, String inProblemTypeContext) {

        startHibernateSession();
        try {
            loadProblemType(inProblemTypeId, inProblemTypeSolution, inProblemTypeContext);
            return OptimizationTestUtils.loadProblemDefinition(getUserContext(), _hibernateApi, inStrategy, inDataProvider, inConfigProvider, inStatusHandler, inProblemTypeId, inProblemTypeSolution, inProblemTypeContext);
        } catch (Exception exc) {
            fail(exc.toString());
        } finally {
            endHibernateSession();
        }

        return null;
    }

    /**
     * Deletes all problem solutions and problems types of specified problem type
     * @param inProblemTypeId the problem type id
     */
    public void deleteProblemDefinition(String inProblemTypeId) {
        startHibernateSession();
        try {
            OptimizationTestUtils.deleteProblemDefinition(getUserContext(), _hibernateApi, inProblemTypeId);
        } catch (Throwable inThrowable) {
            // Unlike the other helpers, a failed delete is only logged, so cleanup never fails the
            // test. Catching Throwable also swallows assertion errors raised inside.
            LOGGER.warn("unable to delete problem definition " + inProblemTypeId + " : \n", inThrowable);
        } finally {
            endHibernateSession();
        }

    }

    /**
     * Deletes the problem type identified by the problem type id
     * @param inProblemTypeId the problem type id
     */
    public void deleteProblemType(String inProblemTypeId) {

        startHibernateSession();
        try {
            OptimizationTestUtils.deleteProblemType(getUserContext(), _hibernateApi, inProblemTypeId);
        } catch (Exception exc) {
            fail(exc.toString());
        } finally {
            endHibernateSession();
        }

    }

    /**
     * Deletes the Problem Definition but not the problem Type identified by the problem type id
     * @param inProblemTypeId the problem type id
     */
    public void deleteProblemDefinitionButNotProblemType(String inProblemTypeId) {

        startHibernateSession();
        try {
            OptimizationTestUtils.deleteProblemDefinitionButNotType(getUserContext(), _hibernateApi, inProblemTypeId);
        } catch (Exception exc) {
            fail(exc.toString());
        } finally {
            endHibernateSession();
        }

    }

    /**
     * Loads the problem type into the database.
     * @param inProblemTypeId the problem type Id
     * @param inProblemTypeSolution the problem type solution class
     * @param inProblemTypeContext the problem type context class
     *
     * @return returns the problem type
     */
    public ProblemType loadProblemType(String inProblemTypeId, String inProblemTypeSolution, String inProblemTypeContext) {
        // This opens no session of its own. Callers must already have one started, as the
        // loadProblemDefinition variants do. Null comes back only if fail returns.
        ProblemType problemType = null;
        try {
             problemType = OptimizationTestUtils.loadProblemTypeDefinition(_hibernateApi, inProblemTypeId, inProblemTypeSolution, inProblemTypeContext);
        } catch (Exception exc) {
            fail(exc.toString());
        }
        return problemType;
    }


    /**
     * Get the active problem solution for the given problem type gkey.
     * @param inProblemTypeGkey the problem type gkey
     * @return the active problem solution
     */
    @Nullable
    public ProblemSolution getActiveProblemSolution(Serializable inProblemTypeGkey) {

        // The session starts before anything else in the method, so the finally below has a
        // session to end on every path through the try.
        startHibernateSession();
        ScopeCoordinates scopeCoordinate = getUserContext().getScopeCoordinate();
        ProblemSolution problemSolution = null;

        try {

            // The bean must be a ProblemSolutionFinder. A ClassCastException here is caught below
            // and reported through fail.
            IProblemSolutionFinder problemSolutionFinder = (ProblemSolutionFinder) Roastery.getBean("problemSolutionFinder");
            // Only the most specific scope level of the current user context is searched. When
            // several active solutions come back, the first one in list order wins.
            List<ProblemSolution> problemSolutionColl = problemSolutionFinder.findActiveProblemSolution(inProblemTypeGkey, scopeCoordinate.getMostSpecificScopeLevel());
            if (problemSolutionColl.isEmpty()) {
                // Returning from inside try still runs the finally, so the session is ended on
                // both the empty and the found path.
                return null;
            }
            return problemSolutionColl.get(0);

        } catch (Exception exc) {
            fail(exc.toString());
        } finally {
            endHibernateSession();
        }
        return problemSolution;
    }

    /**
     * Activates or Inactivates the given problem solution.
     * @param inProblemSolutionGKey the problem solution gkey
     * @param inActivate flag for activation or inactivation
     * @return the problem solution
     */
    public ProblemSolution activateInactivateProblemSolution(Serializable inProblemSolutionGKey, boolean inActivate) {
        startHibernateSession();
        ProblemSolution problemSolution = null;

        try {
            problemSolution = OptimizationTestUtils.activateInactivateProblemSolution(_hibernateApi, inProblemSolutionGKey, inActivate);

        } catch (Exception exc) {
            fail(exc.toString());

        } finally {
            endHibernateSession();
        }

        return problemSolution;
    }

    /**
     * wraps start hibernate with the user
     */
    public void startHibernateSession() {
        // This uses the stored or lazily created context. A context given to setUserContext takes
        // effect only for sessions started after that call.
        startHibernateWithUser(getUserContext());
    }

    /**
     * wraps start hibernate with the user
     * @param inUserContext the user context for hibernate
     */
    public void startHibernateSession(UserContext inUserContext) {
        // The given context is used for this session only. It is not stored, so later helpers go
        // back to the stored context.
        startHibernateWithUser(inUserContext);
    }

    /**
     * wraps end hibernate
     */
    public void endHibernateSession() {
        endHibernate();        
    }

    public void assertException(Exception inCaughtException, PropertyKey inExpectedKey) {
        super.assertException(inCaughtException, inExpectedKey);
    }

    /**
     * This can be used to set the user of the test case to something different then the default user context, e.g. differing login name, job user or job invoker.
     * @param inUserContext the user context to use
     */
    public void setUserContext(UserContext inUserContext) {
        // Passing null restores the default: the next getUserContext call creates a fresh test
        // user context.
        _userContext = inUserContext;
    }

    private UserContext getUserContext() {
        // The context is created on first use and then cached, so every helper in one test shares
        // the same context.
        if (_userContext == null) {
            _userContext = getTestUserContext();
        }
        return _userContext;
    }

    private static final Logger LOGGER = Logger.getLogger(OptimizationTestExtensionManager.class);

    /**
     * user context to run the user with
     */
    private UserContext _userContext;
}
