/*
 * Upgrade step that appends a number to the ids of problem solutions that are not system-provided,
 * within one persistence transaction run as the system user. All solutions are loaded and the
 * system-provided ones are split off and left untouched. The rest are grouped into a map of lists
 * and passed to appendProblemSolutionIdsWithNumber with an underscore separator, and each of them
 * is then saved through HibernateApi. The logger is held at INFO for the run and its level is
 * restored in a finally block, and the collector returned by the transaction is the method's
 * result.
 */
package com.talbero.optimization.upgrade.actions;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.optimization.business.ProblemSolutionUtils;
import com.talbero.optimization.business.model.ProblemSolution;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 *
 *  change problemSolutionId to have a appended number in all non system provided problemSolutionIds
 *
 */
public class OptimizationUpgradeAction800001 extends AbstractUpgradeAction {

    /**
     * Public bean id constant for this action; nothing in this class reads it.
     */
    public static final String BEAN_ID = "optimizationUpgradeAction800001";
    private Integer _buildNumber = 800001;
    private static final Logger LOGGER = Logger.getLogger(OptimizationUpgradeAction800001.class);
    /**
     * Separator character handed to the id append step.
     */
    private static final char PROBLEM_SOLUTION_ID_APPEND_CHAR = '_';

    /**
     * Returns the build number for which the action is being added.
     *
     * @return the build number corresponds to the action
     */
    public Integer getBuildNumber() {
        return _buildNumber;
    }

    /**
     * Actual task performed by the action bean.
     *
     * @return the message collector instance
     */
    @Nullable
    public MessageCollector upgradeTask() {


        Level previousLevel = LOGGER.getLevel();
        LOGGER.setLevel(Level.INFO);
        LOGGER.info("Upgrade OptimizationUpgradeAction800001 start");

        MessageCollector mc = MessageCollectorFactory.createMessageCollector();

        try {
            PersistenceTemplate pt = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
            // Runs the callback in a transaction as the system user; the returned collector
            // replaces the one created above.
            mc = pt.invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    List<ProblemSolution> solutions = ProblemSolutionUtils.loadAllProblemSolutions();
                    LOGGER.debug("Looking at " + solutions.size() + " problem solutions");
                    List<ProblemSolution> sysSols = new ArrayList<ProblemSolution>();
                    // Iterator removal pulls system-provided solutions out, so solutions keeps
                    // only the ones whose ids change.
                    Iterator<ProblemSolution> it = solutions.iterator();
                    while (it.hasNext()) {
                        ProblemSolution solution = it.next();
                        if (solution.getSolutionSystemProvided()) {
                            sysSols.add(solution);
                            it.remove();
                        }
                    }

                    // Only the non-system group is mapped, so the ids of system-provided solutions
                    // stay as they are.
                    Map<String, List<ProblemSolution>> nonSysProvidedSolsMappings = ProblemSolutionUtils.getSolutionToProblemTypeIdMappings(solutions);

                    //we are not changing the ids of system provided solutions
                    ProblemSolutionUtils.appendProblemSolutionIdsWithNumber(nonSysProvidedSolsMappings,
                            OptimizationUpgradeAction800001.PROBLEM_SOLUTION_ID_APPEND_CHAR);

                    // Persists every non-system solution after its id was changed in memory,
                    // within the same transaction.
                    for (Map.Entry<String, List<ProblemSolution>> entry : nonSysProvidedSolsMappings.entrySet()) {
                        for (ProblemSolution sol : entry.getValue()) {
                            HibernateApi.getInstance().update(sol);
                        }
                    }
                }
            });

            // Errors recorded in the collector are logged; the collector is returned either way.
            if (mc.hasError()) {
                LOGGER.error("upgradeTask for action OptimizationUpgradeAction800001: failed upgrade - ");
                LOGGER.error(mc.getMessages());
            } else {
                LOGGER.info("Upgrade OptimizationUpgradeAction800001 end");
            }

        } finally {
            // Restores the logger level even if invoke throws.
            LOGGER.setLevel(previousLevel);
        }
        return mc;
    }


}
