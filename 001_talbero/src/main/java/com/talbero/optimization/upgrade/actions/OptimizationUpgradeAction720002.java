package com.talbero.optimization.upgrade.actions;

import com.talbero.framework.upgrade.AbstractUpgradeAction;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 *
 * This query will replace OPT_SOLVE_STATUS_HANDLER to OPT_RESULT_HANDLER
 *
 */
public class OptimizationUpgradeAction720002 extends AbstractUpgradeAction {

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


        // The level is forced to INFO so that the start and end lines always appear, and it is
        // restored in finally.
        Level previousLevel = LOGGER.getLevel();
        LOGGER.setLevel(Level.INFO);
        LOGGER.info("Upgrade OptimizationUpgradeAction720002 start");

        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
        try {
            JdbcTemplate jt = new JdbcTemplate(_dbHelper.getDataSource());
            // Rows already renamed no longer match the where clause, so running this again changes
            // nothing.
            String updateSql = "update frm_extension set ext_type = 'OPT_RESULT_HANDLER' where ext_type = 'OPT_SOLVE_STATUS_HANDLER'";
            jt.update(updateSql);
            LOGGER.info("Upgrade OptimizationUpgradeAction720002 end");
        } catch (Exception upgradeException) {
            LOGGER.error("upgradeTask for action OptimizationUpgradeAction720002: failed upgrade - " + upgradeException.getMessage());
            messageCollector.registerExceptions(upgradeException);
        } finally {
            LOGGER.setLevel(previousLevel);
        }

        return messageCollector;

    }

    private Integer _buildNumber = 720002;
    private static final Logger LOGGER = Logger.getLogger(OptimizationUpgradeAction720002.class);

}
