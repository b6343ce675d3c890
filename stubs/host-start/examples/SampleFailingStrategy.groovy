import com.talbero.external.optimization.AbstractSolveStrategy
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent

/**
 * Sample solve strategy that fails (for the host start).
 */
class SampleFailingStrategy extends AbstractSolveStrategy {
    ISolveCompletionEvent executeStrategy() {
        throw new IllegalStateException("no machine can take a job of " + getProblemSolver().getDataProvider().jobDurations.max())
    }
}
