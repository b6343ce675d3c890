/*
 * Upgrade step that assigns problem solution ids to every stored problem solution within one
 * persistence transaction run as the system user. Solutions are split into system-provided and
 * other. Each group is turned into its own map of lists and gets its own id generation pass, with
 * an underscore as the append character. Every solution in both maps is then saved through
 * HibernateApi. The logger level is raised to INFO for the run and restored afterwards, and the
 * collector returned by the transaction is the result.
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
 * Generates and sets problem solution ids for system provided and non system provided problem solutions.
 */
public class OptimizationUpgradeAction720001 extends AbstractUpgradeAction {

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
        // Forces INFO so the start and end messages appear whatever the configured level; the
        // finally block puts the previous level back.
        LOGGER.setLevel(Level.INFO);
        LOGGER.info("Upgrade OptimizationUpgradeAction720001 start");

        // Default collector, replaced by the one that pt.invoke returns.
        MessageCollector mc = MessageCollectorFactory.createMessageCollector();

        try {
            PersistenceTemplate pt = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
            // Runs the callback in a transaction as the system user; an exception thrown by invoke
            // propagates after the logger level is restored.
            mc = pt.invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    List<ProblemSolution> solutions = ProblemSolutionUtils.loadAllProblemSolutions();
                    LOGGER.debug("Looking at " + solutions.size() + " problem solutions");
                    List<ProblemSolution> sysSols = new ArrayList<ProblemSolution>();
                    Iterator<ProblemSolution> it = solutions.iterator();
                    while (it.hasNext()) {
                        ProblemSolution solution = it.next();
                        // Iterator removal moves system-provided solutions into sysSols, so
                        // afterwards solutions holds only the non-system ones.
                        if (solution.getSolutionSystemProvided()) {
                            sysSols.add(solution);
                            it.remove();
                        }
                    }

                    // Each group is mapped separately and gets its own generation call below, with
                    // the same separator character.
                    Map<String, List<ProblemSolution>> sysProvidedSolsMappings = ProblemSolutionUtils.getSolutionToProblemTypeIdMappings(sysSols);
                    Map<String, List<ProblemSolution>> nonSysProvidedSolsMappings = ProblemSolutionUtils.getSolutionToProblemTypeIdMappings(solutions);

                    ProblemSolutionUtils.generateAndSetProblemSolutionIds(sysProvidedSolsMappings, OptimizationUpgradeAction720001.PROBLEM_SOLUTION_ID_APPEND_CHAR);
                    ProblemSolutionUtils.generateAndSetProblemSolutionIds(nonSysProvidedSolsMappings, OptimizationUpgradeAction720001.PROBLEM_SOLUTION_ID_APPEND_CHAR);

                    // The ids were set only on the in-memory objects, so these update calls save
                    // every solution from both maps inside the same transaction.
                    for (Map.Entry<String, List<ProblemSolution>> entry : sysProvidedSolsMappings.entrySet()) {
                        for (ProblemSolution sol : entry.getValue()) {
                            HibernateApi.getInstance().update(sol);

                        }
                    }

                    for (Map.Entry<String, List<ProblemSolution>> entry : nonSysProvidedSolsMappings.entrySet()) {
                        for (ProblemSolution sol : entry.getValue()) {
                            HibernateApi.getInstance().update(sol);

                        }
                    }

                }
            });

            // Errors recorded in the collector are logged here; the collector is returned whether
            // or not it holds errors.
            if (mc.hasError()) {
                LOGGER.error("upgradeTask for action OptimizationUpgradeAction720001: failed upgrade - ");
                LOGGER.error(mc.getMessages());
            } else {
                LOGGER.info("Upgrade OptimizationUpgradeAction720001 end");
            }

        } finally {
            LOGGER.setLevel(previousLevel);
        }
        return mc;
    }



    /**
     * Build number this action is tied to, returned by getBuildNumber.
     */
    private Integer _buildNumber = 720001;
    private static final Logger LOGGER = Logger.getLogger(OptimizationUpgradeAction720001.class);
    /**
     * Separator passed to id generation for both groups.
     */
    private static final char PROBLEM_SOLUTION_ID_APPEND_CHAR = '_';
}
