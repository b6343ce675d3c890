import com.talbero.external.optimization.AbstractSolveStrategy
import com.talbero.optimization.portal.solver.context.JobListCreationSolveCompletionEvent
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent

/**
 * Strategy that reports the "cheId" of its solve context.
 */
class TestSolveStrategyContextStub extends AbstractSolveStrategy {
    ISolveCompletionEvent executeStrategy() {
        def event = new JobListCreationSolveCompletionEvent()
        event._readCheId = Integer.parseInt(String.valueOf(getProblemSolver().getSolveContext().getProperty("cheId")))
        return event
    }
}
