/*
 * Base for optimization tests. A static block turns on debug logging for CplexTestUtil and loads
 * its needed libraries once, when the class is initialized. A lazily created extension manager
 * supplies the user context that tests run under.
 */
package com.talbero.optimization;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.test.BaseTestCase;
import com.talbero.optimization.portal.solver.ilog.CplexTestUtil;
import com.talbero.optimization.util.OptimizationTestExtensionManager;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class OptimizationBaseTestCase extends BaseTestCase {
    static {
        Logger.getLogger(CplexTestUtil.class).setLevel(Level.DEBUG);
        CplexTestUtil.loadNeededLibraries();
    }

    private OptimizationTestExtensionManager _extensionManager;

    public OptimizationBaseTestCase(String inS) {
        super(inS);
    }

    public OptimizationTestExtensionManager getExtensionManager() {
        if (_extensionManager == null) {
            _extensionManager = new OptimizationTestExtensionManager("");
        }

        return _extensionManager;
    }

    /**
     * Reuses the single lazily created manager and replaces its user context, so later
     * getExtensionManager callers get the manager with that context set.
     */
    public OptimizationTestExtensionManager getExtensionManager(UserContext inUserContext) {
        getExtensionManager();
        _extensionManager.setUserContext(inUserContext);
        return _extensionManager;
    }

    public UserContext getUserContext() {
        return getExtensionManager().getTestUserContext();
    }
}
