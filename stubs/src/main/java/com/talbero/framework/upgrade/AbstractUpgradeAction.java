/*
 * Stand-in for the host framework's AbstractUpgradeAction (the host can't be had; see README): a
 * data upgrade that the host runs once for its build number (UpgradeActionRunner); _dbHelper gives
 * it the host's data source.
 */
package com.talbero.framework.upgrade;

import com.talbero.framework.util.message.MessageCollector;

public abstract class AbstractUpgradeAction {

    protected final DbHelper _dbHelper = new DbHelper();

    public abstract Integer getBuildNumber();

    /**
     * Runs the upgrade; an error in the collector returned fails it.
     */
    public abstract MessageCollector upgradeTask();
}
