/*
 * Turns problem solutions into recurring Quartz optimization jobs, and saves created or edited
 * problem solutions. The solve entry points collect solutions: either all active ones at the
 * lowest scope, or those matching given primary keys. They pass them to solveProblemSolutions,
 * which finds the active yards under the caller's scope and refuses to schedule anything if any
 * matching job already exists; otherwise it hands off to scheduleJobs. scheduleJobs expands each
 * solution into its entity gkeys, and scheduleJob fires one job per yard. Jobs are named by
 * constructJobName, so the existing-job check and the scheduling produce the same names. Create
 * and update pull the filter predicate out of the field changes before applying the rest.
 */
package com.talbero.optimization.business;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.quartz.QuartzHelper;
import com.talbero.framework.quartz.QuartzJobDetail;
import com.talbero.framework.quartz.business.JobGroup;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.BizWarning;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.optimization.OptimizationBizMetafield;
import com.talbero.optimization.OptimizationPropertyKeys;
import com.talbero.optimization.business.model.JobConfiguration;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.portal.BaseSolveContext;
import com.talbero.optimization.portal.ISolveContext;
import com.talbero.optimization.portal.ProblemSolveJobFacade;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class acts as a facade for jobs related to starting problem solutions.
 * @see ProblemSolveJobFacade
 */
public class ProblemSolveJobFacadeImpl implements ProblemSolveJobFacade {

	/**
	 * Solves every active solution with the skip flag false, so the active-node check stays in
	 * force.
	 */
	@Override
	public Set<String> solveAllActiveProblemSolutions(UserContext inUserContext, MessageCollector inOutMessageCollector) {
		return solveAllActiveProblemSolutions(inUserContext, inOutMessageCollector, false);
	}

	/**
	 * Keeps only the active lowest-scope solutions whose primary key is in the list; keys matching
	 * no active solution are dropped without a message, and an empty match still runs the yard and
	 * existing-job checks and returns an empty set.
	 */
	@Override
	public Set<String> solveProblemSolutionsFor(UserContext inUserContext,
												MessageCollector inOutMessageCollector,
												@NotNull List<Serializable> inSolutionPrimaryKeys) {
		Collection<ProblemSolution> problemSolutionsToSchedule = new ArrayList<ProblemSolution>();

		Collection<ProblemSolution> validScopedProblemSolutions = new ActiveProblemSolutionsForLowestScopeHolder(inUserContext).getAllProblemSolutions();

		//Find all the Problem solutions with given PrimaryKey
		for (ProblemSolution ps : validScopedProblemSolutions) {
			if (inSolutionPrimaryKeys.contains(ps.getPrimaryKey())) {
				problemSolutionsToSchedule.add(ps);
			}
		}
		return solveProblemSolutions(inUserContext, inOutMessageCollector, false, problemSolutionsToSchedule);
	}

	@Override
	public Set<String> solveAllActiveProblemSolutions(@NotNull UserContext inUserContext, @NotNull MessageCollector inOutMessageCollector,
													  boolean inSkipActiveNodeCHeck) {
		IActiveProblemSolutionsCollection activeSolutionCollection = new ActiveProblemSolutionsForLowestScopeHolder(inUserContext);
		return solveAllActiveProblemSolutions(inUserContext, inOutMessageCollector, inSkipActiveNodeCHeck, activeSolutionCollection);
	}

	/**
	 * Overload taking the source of solutions as a parameter, so the collection can come from the
	 * caller instead of being built from the user context.
	 */
	Set<String> solveAllActiveProblemSolutions(@NotNull UserContext inUserContext,
											   @NotNull MessageCollector inOutMessageCollector,
											   boolean inSkipActiveNodeCHeck,
											   @NotNull IActiveProblemSolutionsCollection inActiveSolutionCollection) {

		Collection<ProblemSolution> allProblemSolutions = inActiveSolutionCollection.getAllProblemSolutions();
		return solveProblemSolutions(inUserContext, inOutMessageCollector, inSkipActiveNodeCHeck, allProblemSolutions);
	}

	/**
	 * The predicate is removed from the field changes before applyFieldChanges runs, so it reaches
	 * the entity only through updateFilterPredicate; when no predicate change is present,
	 * updateFilterPredicate receives null.
	 */
	@Override
	public Serializable createProblemSolution(UserContext inUserContext, MessageCollector inMc, FieldChanges inFieldChanges) {
		HibernateApi hibernateApi = Roastery.getHibernateApi();

		ValueHolder filterVao = stripPredicateVao(inFieldChanges);

		ProblemSolution problemSolution = new ProblemSolution();

		problemSolution.applyFieldChanges(inFieldChanges);
		problemSolution.updateFilterPredicate(filterVao);

		hibernateApi.save(problemSolution);

		return problemSolution.getPrimaryKey();
	}

	/**
	 * Unlike create, updateFilterPredicate is called only when the changes contain a predicate.
	 */
	@Override
	public void updateProblemSolution(UserContext inUserContext, MessageCollector inMc, Serializable inProblemSolutionGkey, FieldChanges inFieldChanges) {

		ProblemSolution problemSolution = ProblemSolution.hydrate(inProblemSolutionGkey);

		// Stripping must happen before applyFieldChanges below, so that call never sees the
		// predicate field.
		if (inFieldChanges.hasFieldChange(OptimizationBizMetafield.SOLUTION_PREDICATE_VAO)) {
			ValueHolder filterVao = stripPredicateVao(inFieldChanges);
			problemSolution.updateFilterPredicate(filterVao);
		}

		problemSolution.applyFieldChanges(inFieldChanges);

		Roastery.getHibernateApi().update(problemSolution);
	}

	/**
	 * All or nothing: returns an empty set without scheduling when no active yard exists under the
	 * user's scope, or when any job name these solutions would produce is already scheduled; in
	 * that case a warning listing those names goes to the collector. Otherwise it returns the
	 * names scheduleJobs fired.
	 */
	Set<String> solveProblemSolutions(@NotNull UserContext inUserContext,
									  MessageCollector inOutMessageCollector,
									  boolean inSkipActiveNodeCHeck,
									  @NotNull Collection<ProblemSolution> inProblemSolutions) {

		Set<String> jobNames = new HashSet<String>();

		//Get all the active yard scope coordinates
		List<ScopeCoordinates> yards = getYardScopeCoordinates(inUserContext);

		if (yards.isEmpty()) {
			LOGGER.warn("There is no active yard found to schedule background jobs for the problem solutions");
			return jobNames;
		}

		List<String> alreadyScheduledJobs = findAlreadyScheduledJobs(inProblemSolutions, yards);

		//If any background jobs are already scheduled, do not proceed further and send an warning to user.
		if (!alreadyScheduledJobs.isEmpty()) {
			inOutMessageCollector.registerExceptions(createBizViolationForAlreadyScheduledJobs(alreadyScheduledJobs));
			return jobNames;
		}

		return scheduleJobs(inProblemSolutions, inUserContext, inSkipActiveNodeCHeck);
	}

	//Schedule the Jobs for valid Problem Solutions and yards
	Set<String> scheduleJobs(@NotNull Collection<ProblemSolution> inProblemSolutions,
							 @NotNull UserContext inUserContext,
							 boolean inSkipActiveNodeCheck) {

		// Returns the union of job names from every scheduleJob call; the names for a solution are
		// those whose fire call did not throw.
		Set<String> jobNames = new HashSet<String>();
		// Holds entity, gkey and problem type id keys already scheduled in this call, so a later
		// solution with the same three is skipped; e.g. two solutions on entity X, type T, both
		// returning gkey 7, give key X_7_T and only the first fires jobs for it.
		Set<String> computed = new HashSet<String>();

		for (ProblemSolution problemSolution : inProblemSolutions) {
			//Get the entity gkeys
			List<Serializable> entityKeys = findEntityKeys(problemSolution);

			// A query with no keys still schedules one job per yard with a null gkey, and this
			// path bypasses the computed set, so it is never deduplicated.
			if (entityKeys.isEmpty()) {
				LOGGER.debug("Starting one instance of the optimization job with Problem Solution " +
						problemSolution.getSolutionId() + " [query returned no entity gkeys]");

				jobNames.addAll(scheduleJob(inUserContext, problemSolution, null, inSkipActiveNodeCheck));
				continue;
			} else {
				LOGGER.debug("Found these entity keys " + entityKeys + "for problem solutions to be scheduled");
			}

			for (Serializable gkey : entityKeys) {
				String key = problemSolution.getSolutionEntity() + "_" + gkey + "_" + problemSolution.getSolutionProblemType().getProbtypeId();
				if (!computed.contains(key)) {
					LOGGER.debug("Scheduling an instance of the optimization job with Problem Solution " +
							problemSolution.getSolutionId() + " and entity " +
							problemSolution.getSolutionEntity() + " [entity gkey=" + gkey + "]");

					jobNames.addAll(scheduleJob(inUserContext, problemSolution, gkey, inSkipActiveNodeCheck));
					computed.add(key);
				}
			}
		}
		return jobNames;
	}

	/**
	 * @param inProblemSolutions
	 * @param inYards
	 * @return Already Scheduled Job Names
	 */
	@NotNull
	List<String> findAlreadyScheduledJobs(@NotNull Collection<ProblemSolution> inProblemSolutions, @NotNull List<ScopeCoordinates> inYards) {

		//Already existing jobs scheduled for the current problem solutions that we are trying to schedule.
		List<String> scheduledJobNames = new ArrayList<String>();


		// Follows scheduleJobs' expansion (no keys means one lookup with a null gkey), so the
		// names checked here are the names scheduleJobs would create; findEntityKeys is run again
		// here rather than shared.
		for (ProblemSolution problemSolution : inProblemSolutions) {
			//Get the entity gkeys
			List<Serializable> entityKeys = findEntityKeys(problemSolution);

			if (entityKeys.isEmpty()) {
				LOGGER.debug("No entity keys found for problem solutions, scheduling without");
				scheduledJobNames.addAll(getScheduledJobNames(problemSolution, inYards, null));
				continue;
			}

			for (Serializable gkey : entityKeys) {
				scheduledJobNames.addAll(getScheduledJobNames(problemSolution, inYards, gkey));
			}
		}

		return scheduledJobNames;
	}

	/**
	 * Package-private and non-final, so a subclass can override the key lookup.
	 */
	List<Serializable> findEntityKeys(@NotNull ProblemSolution inProblemSolution) {
		return ProblemSolutionUtils.findEntityKeys(inProblemSolution);
	}

	BizViolation createBizViolationForAlreadyScheduledJobs(@NotNull List<String> inScheduledJobNames) {
		return BizWarning.create(OptimizationPropertyKeys.ERROR_STOP_ALL_BACKGROUNDJOBS, null, inScheduledJobNames);
	}

	/**
	 * @param inUserContext        The user context to use when scheduling this job.
	 * @param inProblemSolution
	 * @param inEntityGkey
	 * @param inSkipActiveNodeCheck
	 * @return The names of the jobs that were scheduled.
	 */
	Set<String> scheduleJob(@NotNull UserContext inUserContext, @NotNull ProblemSolution inProblemSolution, @NotNull Serializable inEntityGkey, boolean inSkipActiveNodeCheck) {
		// Yards are looked up again from inUserContext. For each yard, a system user context for
		// that yard becomes the job's user context, and its business coords go into the job name,
		// so each yard gets its own job. Yards whose context cannot be built and jobs whose fire
		// throws are logged and left out of the result, and the loop moves on to the next yard.
		Set<String> jobNames = new HashSet<String>();

		//Get all the active yard scope coordinates
		List<ScopeCoordinates> yards = getYardScopeCoordinates(inUserContext);

		if (yards.isEmpty()) {
			LOGGER.warn("There is no active yard found to run the problem solution.");
			return jobNames;
		}


		// Schedule to all the yards from the active yards list
		for (int i = 0; i < yards.size(); i++) {
			UserContext uc = getUserContextForYard(yards.get(i));
			if (uc == null) {
				LOGGER.warn("Cannot create the yard scope system user. yard:" + yards.get(i));
				continue;
			}

			// Build job name from problem solution, uc, and entity key
			// Start one instance of optimization job with that prob sol for each yard
			String jobName = constructJobName(inProblemSolution, uc, inEntityGkey);

			LogUtils.forceLogAtInfo(LOGGER, "Attempting to schedule an Optimization Job [uc=" + inUserContext.toString() + "; job=" + jobName + "]");

			JobConfiguration jobConfiguration = inProblemSolution.getSolutionJobConfiguration();
			String problemTypeId = inProblemSolution.getSolutionProblemType().getProbtypeId();
			// A fresh solve context is built for each yard, so yards do not share one context
			// object.
			BaseSolveContext solveContext = initializeSolveContext(inProblemSolution, inEntityGkey);

			Map<String, Object> jobParameters = initializeJobParameters(problemTypeId, uc, solveContext, jobConfiguration, inSkipActiveNodeCheck);
			// The configured interval is in seconds and is converted to milliseconds for the
			// trigger, e.g. 30 becomes 30000.
			long repeatInterval = TimeUnit.SECONDS.toMillis(jobConfiguration.getJobconfigRepeatInterval());
			JobGroup executionGroup = inProblemSolution.getSolutionJobGroup();

			final QuartzJobDetail jobDetail = initializeQuartzJobDetail(inProblemSolution, jobName, jobParameters, executionGroup, repeatInterval);

			try {
				jobDetail.fire();
				jobNames.add(jobName);
				LogUtils.forceLogAtInfo(LOGGER, "A new Optimization Job has been scheduled [job=" + jobName + "]");
			} catch (Throwable inAnyError) {
				LOGGER.error("Error scheduling job " + jobName + " exc=" + inAnyError, inAnyError);
			}


		}
		LOGGER.debug("Scheduled the following jobs " + jobNames + " for yards " + yards);
		return jobNames;
	}

	/**
	 * The problem type names the context class, which is created by reflection and so needs a
	 * no-arg constructor and must extend BaseSolveContext; a missing name, any instantiation
	 * failure or a class of the wrong type falls back to a plain BaseSolveContext.
	 */
	BaseSolveContext initializeSolveContext(@NotNull ProblemSolution inProblemSolution, @Nullable Serializable inEntityGkey) {
		String solveContextClass = inProblemSolution.getSolutionProblemType().getProbtypeContext();

		BaseSolveContext solveContext = null;

		if (solveContextClass != null) {
			try {
				solveContext = (BaseSolveContext) Class.forName(solveContextClass).newInstance();
			} catch (Exception e) {
				LOGGER.error("Cannot create the ISolveContext implementation class: " + solveContextClass, e);
			}
		}

		if (solveContext == null) {
			solveContext = new BaseSolveContext();
		}

		// Without an entity gkey the context carries no entity properties, not even the solution
		// gkey.
		if (inEntityGkey != null) {
			solveContext.setProperty("EntityGkey", inEntityGkey);
			solveContext.setProperty("EntityName", inProblemSolution.getSolutionEntity());
			solveContext.setProperty("ProblemSolutionGkey", inProblemSolution.getGkey());
		}

		return solveContext;
	}

	UserContext getUserContextForYard(@NotNull ScopeCoordinates inYard) {
		return UserContextUtils.getSystemUserContext(inYard);
	}

	/**
	 * skipActiveNodeCheck is put only when true; otherwise the key is absent rather than false.
	 */
	Map<String, Object> initializeJobParameters(@NotNull String inProblemTypeId, @NotNull UserContext inUserContext, @NotNull ISolveContext inSolveContext,
												@NotNull JobConfiguration inJobConfiguration, boolean inSkipActiveNodeCHeck) {
		Map<String, Object> jobParams = new HashMap<String, Object>();
		jobParams.put("problemType", inProblemTypeId);
		jobParams.put("problemUserContext", inUserContext);
		jobParams.put("problemSolveContext", inSolveContext);
		jobParams.put("problemSolveTimeout", inJobConfiguration.getJobconfigTimeout());

		if (inSkipActiveNodeCHeck) {
			jobParams.put("skipActiveNodeCheck", Boolean.TRUE);
		}

		return jobParams;
	}

	/**
	 * Every job runs ProblemClusterJob; a solution with no job group passes a null group name.
	 */
	QuartzJobDetail initializeQuartzJobDetail(@NotNull ProblemSolution inProblemSolution, @NotNull String inJobName,
											  @NotNull Map<String, Object> inJobParameters, @Nullable JobGroup inExecutionGroup, long inRepeatInterval) {
		return OptimizationUtils.createQuartzJobDetailWithTrigger(inJobName, ProblemClusterJob.class, true, inJobParameters, inExecutionGroup == null ? null : inExecutionGroup.getJobgroupName(), null,
				inRepeatInterval);
	}

	/**
	 * Returns the predicate's new value and deletes that change from inFieldChanges, so the
	 * caller's object is altered; returns null when no predicate change exists.
	 */
	ValueHolder stripPredicateVao(FieldChanges inFieldChanges) {
		ValueHolder filterVao = null;

		if (inFieldChanges.hasFieldChange(OptimizationBizMetafield.SOLUTION_PREDICATE_VAO)) {
			filterVao = ((ValueHolder) inFieldChanges.getFieldChange(OptimizationBizMetafield.SOLUTION_PREDICATE_VAO).getNewValue());

			inFieldChanges.removeFieldChange(OptimizationBizMetafield.SOLUTION_PREDICATE_VAO);
		}

		return filterVao;
	}

	/**
	 * Construct the job name for this Problem Solution, User Context, and Entity Key (comprised of the following items):
	 * <ul>
	 * <li><i>The gkey of the problem solution</i></li>
	 * <li><i>The name of the problem type associated with the problem solution</i></li>
	 * <li><i>The business coordinates of the scope level of the problem solution</i></li>
	 * <li><i>The associated entity name</i></li>
	 * <li><i>The entity gkey</i></li>
	 * </ul>
	 *
	 * @param inProblemSolution The problem solution associated with this job.
	 * @param inUserContext     The user context under which the job is executing.
	 * @param inEntityGkey      The entity gkey associated with this job.
	 * @return A job name constructed from the above parameters.
	 */
	@NotNull
	String constructJobName(@NotNull ProblemSolution inProblemSolution, @NotNull UserContext inUserContext, @Nullable Serializable inEntityGkey) {
		// Missing parts become NONE: e.g. solution gkey 12, type T, business coords C, no entity
		// name and no gkey give 12_T_C_NONE_NONE. scheduleJob and getScheduledJobNames both build
		// names here, so changing the format changes which existing jobs are detected.
		Serializable entityGkey = "NONE";
		String entityName = "NONE";

		if (!StringUtils.isEmpty(inProblemSolution.getSolutionEntity())) {
			entityName = inProblemSolution.getSolutionEntity();
		}

		if (inEntityGkey != null) {
			entityGkey = inEntityGkey;
		}

		return inProblemSolution.getGkey() + "_" + inProblemSolution.getSolutionProblemType().getProbtypeId() + "_" +
				inUserContext.getScopeCoordinate().getBusinessCoords() + "_" +
				entityName + "_" + entityGkey;
	}

	/**
	 * Uses the user's most specific scope level, and its coordinate at that level, as the root of
	 * the active-yard search.
	 */
	List<ScopeCoordinates> getYardScopeCoordinates(UserContext inUserContext) {
		// Finds the active yards below the most specific scope level of the user context
		ScopeCoordinates scopeCoordinate = inUserContext.getScopeCoordinate();
		int mostSpecificScopeLevel = scopeCoordinate.getMostSpecificScopeLevel();
		YardScopeFinder yardScopeFinder = getYardScopeFinder();

		return yardScopeFinder.findActiveYardScope(mostSpecificScopeLevel, scopeCoordinate.getScopeLevelCoord(mostSpecificScopeLevel));
	}

	YardScopeFinder getYardScopeFinder() {
		return (YardScopeFinder) Roastery.getBean("yardScopeFinder");
	}

	/**
	 * Returns those of this solution's per-yard job names that QuartzHelper reports as scheduled.
	 * The lookup group is the key of the job group's load-balance scheme, or DEFAULT when the
	 * solution has no job group or the group has no scheme.
	 */
	List<String> getScheduledJobNames(ProblemSolution inProblemSolution, List<ScopeCoordinates> inYard, Serializable inEntityGkey) {
		List<String> jobNames = new ArrayList<String>();
		for (int i = 0; i < inYard.size(); i++) {
			UserContext uc = UserContextUtils.getSystemUserContext(inYard.get(i));
			// If UserContext can't be created for any reason, just log it and continue.
			if (uc == null) {
				LOGGER.warn("Cannot create the yard scope system user. yard:" + inYard.get(i));
				continue;
			}
			// Build job name from problem solution, uc, and entity key.
			String jobName = constructJobName(inProblemSolution, uc, inEntityGkey);

			JobGroup solutionJobGroup = inProblemSolution.getSolutionJobGroup();
			String key = "DEFAULT";
			if (solutionJobGroup != null && solutionJobGroup.getJobgroupLoadBalanceScheme() != null) {
				key = solutionJobGroup.getJobgroupLoadBalanceScheme().getKey();
			}
			boolean jobScheduled = QuartzHelper.isJobScheduled(jobName, key);
			if (jobScheduled) {
				jobNames.add(jobName);
			}
		}
		return jobNames;
	}

	private static final Logger LOGGER = Logger.getLogger(ProblemSolveJobFacadeImpl.class);
}
