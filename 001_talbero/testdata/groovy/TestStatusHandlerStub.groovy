import com.talbero.external.optimization.AbstractSolveStatusHandler
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent

/**
 * Status handler that hands the status event on to the solver's listeners.
 */
class TestStatusHandlerStub extends AbstractSolveStatusHandler {
    void handleStatusEvent(ISolveStatusEvent inStatusEvent) {
        getProblemSolver().postEvent(inStatusEvent)
    }
}
