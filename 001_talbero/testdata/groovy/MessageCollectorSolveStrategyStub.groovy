import com.talbero.external.optimization.AbstractSolveStrategy
import com.talbero.framework.util.message.MessageLevel
import com.talbero.optimization.OptimizationPropertyKeys
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent

/**
 * Strategy that reports two errors in the solver's message collector.
 */
class MessageCollectorSolveStrategyStub extends AbstractSolveStrategy {
    ISolveCompletionEvent executeStrategy() {
        getProblemSolver().getMessageCollector().appendMessage(MessageLevel.SEVERE, OptimizationPropertyKeys.ERR_DUPLICATE_PROBLEM_TYPE, null, null)
        getProblemSolver().getMessageCollector().appendMessage(MessageLevel.SEVERE, OptimizationPropertyKeys.ERR_CANNOT_FIND_PROBLEM_TYPE, null, null)
        return new DefaultSolveCompletionEvent()
    }
}
