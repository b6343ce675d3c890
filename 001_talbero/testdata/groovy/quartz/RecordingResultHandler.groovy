import com.talbero.external.optimization.AbstractSolveStatusHandler
import com.talbero.optimization.business.model.OptimizationResults
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent

/**
 * Result handler that records the solve's status for the scope it ran at, then hands the event on.
 */
class RecordingResultHandler extends AbstractSolveStatusHandler {
    void handleStatusEvent(ISolveStatusEvent inStatusEvent) {
        def scope = getProblemSolver().getUserContext().getScopeCoordinate()
        int level = scope.getMostSpecificScopeLevel()
        OptimizationResults.create((long) level, String.valueOf(scope.getScopeLevelCoord(level)), new Date(), new Date(), "node",
                Thread.currentThread().getName(), null, getProblemSolver().getProblemTypeId(), 0L,
                String.valueOf(inStatusEvent.getSolveStatusCode()), "scheduled", null)
        getProblemSolver().postEvent(inStatusEvent)
    }
}
