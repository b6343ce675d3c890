import com.talbero.external.optimization.AbstractSolveStrategy
import com.talbero.optimization.portal.api.ILogMessageCallback
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent
import org.apache.log4j.Level

/**
 * Strategy that logs one message through its callback's log.
 */
class PSCLogHelperSolveStrategy extends AbstractSolveStrategy {
    ISolveCompletionEvent executeStrategy() {
        log(Level.INFO, { "strategy executed" } as ILogMessageCallback)
        return new DefaultSolveCompletionEvent()
    }
}
