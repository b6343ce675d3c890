import com.talbero.external.optimization.AbstractSolveStrategy
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent

/**
 * Strategy that throws.
 */
class ThrowingSolveStrategyStub extends AbstractSolveStrategy {
    ISolveCompletionEvent executeStrategy() {
        throw new IllegalStateException("strategy failed on purpose")
    }
}
