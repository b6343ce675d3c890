import com.talbero.external.optimization.AbstractDataProvider
import com.talbero.framework.util.message.MessageLevel
import com.talbero.optimization.OptimizationPropertyKeys

/**
 * Data provider that reports two warnings in the solver's message collector.
 */
class MessageCollectorWarningDataProviderStub extends AbstractDataProvider {
    void initialize() {
        getProblemSolver().getMessageCollector().appendMessage(MessageLevel.WARNING, OptimizationPropertyKeys.ERR_DUPLICATE_PROBLEM_TYPE, null, null)
        getProblemSolver().getMessageCollector().appendMessage(MessageLevel.WARNING, OptimizationPropertyKeys.ERR_CANNOT_FIND_PROBLEM_TYPE, null, null)
    }
}
