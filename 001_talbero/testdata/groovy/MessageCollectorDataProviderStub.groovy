import com.talbero.external.optimization.AbstractDataProvider
import com.talbero.framework.util.message.MessageLevel
import com.talbero.optimization.OptimizationPropertyKeys

/**
 * Data provider that reports two errors in the solver's message collector.
 */
class MessageCollectorDataProviderStub extends AbstractDataProvider {
    void initialize() {
        getProblemSolver().getMessageCollector().appendMessage(MessageLevel.SEVERE, OptimizationPropertyKeys.ERR_DUPLICATE_PROBLEM_TYPE, null, null)
        getProblemSolver().getMessageCollector().appendMessage(MessageLevel.SEVERE, OptimizationPropertyKeys.ERR_CANNOT_FIND_PROBLEM_TYPE, null, null)
    }
}
