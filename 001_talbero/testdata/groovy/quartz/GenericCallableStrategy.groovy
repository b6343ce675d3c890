import com.talbero.external.optimization.AbstractSolveStrategy
import com.talbero.optimization.business.schedule.ScheduledSolveCompletionEvent
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent

/**
 * Strategy that runs the Callable held by the solve context under "callable", then reports JOB_COMPLETED.
 */
class GenericCallableStrategy extends AbstractSolveStrategy {
    ISolveCompletionEvent executeStrategy() {
        getProblemSolver().getSolveContext().getProperty("callable").call()
        return new ScheduledSolveCompletionEvent("JOB_COMPLETED")
    }
}
