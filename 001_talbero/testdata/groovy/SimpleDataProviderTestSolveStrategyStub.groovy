import com.talbero.external.optimization.AbstractSolveStrategy
import com.talbero.optimization.portal.solver.SimpleDataProviderSaTestSuite
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent

/**
 * Strategy that reports the value its data provider set.
 */
class SimpleDataProviderTestSolveStrategyStub extends AbstractSolveStrategy {
    ISolveCompletionEvent executeStrategy() {
        def event = new SimpleDataProviderSaTestSuite.CheckDataProviderSolveCompletionEvent()
        event.readCheckValue = getProblemSolver().getDataProvider().checkValue
        return event
    }
}
