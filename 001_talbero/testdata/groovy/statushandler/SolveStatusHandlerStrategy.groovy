import com.talbero.external.optimization.AbstractSolveStrategy
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent
import com.talbero.optimization.portal.solver.statushandler.SolveStatusHandlerCompletionEvent

/**
 * Strategy that notes in its completion event that it ran.
 */
class SolveStatusHandlerStrategy extends AbstractSolveStrategy {
    ISolveCompletionEvent executeStrategy() {
        def event = new SolveStatusHandlerCompletionEvent()
        event.addGroovyExecuted(SolveStatusHandlerCompletionEvent.STRATEGY_EXECUTED)
        return event
    }
}
