/*
 * Part of the stand-in for the host framework's upgrade actions (the host can't be had; see
 * README): runs the upgrade actions (by default the AbstractUpgradeAction beans of the host
 * context) in build-number order, each once: the build number of an action that ended without
 * error is recorded in the data source and not run again. The first action that fails stops the
 * run.
 */
package com.talbero.framework.upgrade;

import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.util.message.MessageCollector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class UpgradeActionRunner {

    public List<Integer> runUpgradeActions() {
        return runUpgradeActions(PortalApplicationContext.getBeanFactory().getBeansOfType(AbstractUpgradeAction.class).values());
    }

    /**
     * Returns the build numbers run now.
     */
    public List<Integer> runUpgradeActions(Collection<? extends AbstractUpgradeAction> inActions) {
        JdbcTemplate db = new JdbcTemplate(new DbHelper().getDataSource());
        db.execute("create table if not exists frm_upgrade_action_run (build_number int primary key)");
        List<AbstractUpgradeAction> actions = new ArrayList<>(inActions);
        actions.sort(Comparator.comparing(AbstractUpgradeAction::getBuildNumber));
        List<Integer> run = new ArrayList<>();
        for (AbstractUpgradeAction action : actions) {
            Integer build = action.getBuildNumber();
            if (db.queryForObject("select count(*) from frm_upgrade_action_run where build_number = ?", Integer.class, build) > 0) {
                continue;
            }
            MessageCollector mc = action.upgradeTask();
            if (mc != null && mc.hasError()) {
                LOGGER.error("upgrade action " + build + " failed, later actions not run: " + mc);
                break;
            }
            db.update("insert into frm_upgrade_action_run (build_number) values (?)", build);
            run.add(build);
        }
        return run;
    }

    private static final Logger LOGGER = Logger.getLogger(UpgradeActionRunner.class);
}
