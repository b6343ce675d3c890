import com.talbero.external.optimization.AbstractSolveStatusHandler
import com.talbero.framework.util.internationalization.PropertyKeyFactory
import com.talbero.framework.util.message.MessageLevel
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent

/**
 * Sample status handler (for the host start): notes the status it was handed in the solver's
 * messages.
 */
class SampleStatusHandler extends AbstractSolveStatusHandler {
    void handleStatusEvent(ISolveStatusEvent inStatusEvent) {
        getProblemSolver().getMessageCollector().appendMessage(MessageLevel.INFO, PropertyKeyFactory.valueOf("SAMPLE_STATUS_HANDLED"),
            null, [inStatusEvent.getSolveStatusCode()] as Object[])
    }
}
