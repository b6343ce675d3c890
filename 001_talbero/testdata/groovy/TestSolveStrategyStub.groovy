import com.talbero.external.optimization.AbstractSolveStrategy
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent

/**
 * Strategy that solves at once with the default completion event.
 */
class TestSolveStrategyStub extends AbstractSolveStrategy {
    ISolveCompletionEvent executeStrategy() {
        return new DefaultSolveCompletionEvent()
    }
}
