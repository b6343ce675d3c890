/*
 * Base for optimization callbacks that are attached to a problem solver. It holds that solver and
 * builds log lines tagged with the subclass's provider name and, when a solver is set, its
 * user-context scope. Each line goes to the inherited log and, with a solver set, is also posted
 * to that solver as an audit event.
 */
package com.talbero.external.optimization;

import com.talbero.external.framework.AbstractExtensionCallback;
import com.talbero.optimization.portal.api.ILogMessageCallback;
import com.talbero.optimization.portal.api.IOptimizationComponent;
import com.talbero.optimization.portal.solver.IProblemSolver;
import com.talbero.optimization.portal.solver.events.IProblemSolverAuditEvent;

import org.apache.log4j.Level;

/**
 * General Class for Optimization callback
 *
 */
public abstract class AbstractOptimizationCallback extends AbstractExtensionCallback
    implements IOptimizationComponent {

    /**
     * Stays null until setProblemSolver is called; while it is null, log adds no scope and posts
     * no audit event.
     */
    private IProblemSolver _problemSolver;

    protected void log(final Level inLogLevel, final ILogMessageCallback inLogMessageCallback) {
        // The level check comes first, so the message callback is only asked for its text when
        // that level is enabled.
        if (shouldLog(inLogLevel)) {
            StringBuilder problemLogMsg = new StringBuilder();
            problemLogMsg.append("[").append(getProviderName());
            if (_problemSolver != null) {
                problemLogMsg.append(", scope{").append(_problemSolver.getUserContext().toString()).append(
                    "}");
            }
            problemLogMsg.append("] ");
            problemLogMsg.append(inLogMessageCallback.getMessage());
            // Built once and kept final so the anonymous event returns exactly the text that was
            // logged, for example "[Solve Strategy:S, scope{U}] msg".
            final String problemStatement = problemLogMsg.toString();
            log(inLogLevel, problemStatement);
            if (_problemSolver != null) {
                _problemSolver.postEvent(new IProblemSolverAuditEvent() {
                    public Level getLevel() {
                        return inLogLevel;
                    }

                    public String getMessage() {
                        return problemStatement;
                    }

                    public IProblemSolver getProblemSolver() {
                        return _problemSolver;
                    }

                    public IOptimizationComponent getOptimizationComponent() {
                        return AbstractOptimizationCallback.this;
                    }
                });
            }
        }
    }

    /**
     * Sets the problem solver.
     *
     * @param inProblemSolver {@link IProblemSolver} to set
     */
    public void setProblemSolver(IProblemSolver inProblemSolver) {
        _problemSolver = inProblemSolver;
    }

    /**
     * Gets the problem solver.
     *
     * @return {@link IProblemSolver}
     */
    public IProblemSolver getProblemSolver() {
        return _problemSolver;
    }
}
