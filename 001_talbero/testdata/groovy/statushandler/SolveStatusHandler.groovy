import com.talbero.external.optimization.AbstractSolveStatusHandler
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent
import com.talbero.optimization.portal.solver.statushandler.SolveStatusHandlerCompletionEvent

/**
 * Status handler that notes in the completion event, if there is one, that it ran.
 */
class SolveStatusHandler extends AbstractSolveStatusHandler {
    void handleStatusEvent(ISolveStatusEvent inStatusEvent) {
        ((SolveStatusHandlerCompletionEvent) inStatusEvent.getCompletionEvent())?.addGroovyExecuted(SolveStatusHandlerCompletionEvent.STATUS_HANDLER_EXECUTED)
    }
}
