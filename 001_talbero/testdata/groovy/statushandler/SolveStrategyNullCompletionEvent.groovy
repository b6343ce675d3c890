import com.talbero.external.optimization.AbstractSolveStrategy
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent

/**
 * Strategy that returns no completion event.
 */
class SolveStrategyNullCompletionEvent extends AbstractSolveStrategy {
    ISolveCompletionEvent executeStrategy() {
        return null
    }
}
