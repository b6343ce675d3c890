import com.talbero.external.optimization.AbstractSolveStrategy
import com.talbero.optimization.portal.solver.ActivateProblemSolutionSaTestSuite
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent

/**
 * Strategy of problem solution 1: it reports its number.
 */
class ActivateProblemSolutionTestSolveStrategyStub1 extends AbstractSolveStrategy {
    ISolveCompletionEvent executeStrategy() {
        return new ActivateProblemSolutionSaTestSuite.CheckProblemSolutionSolveCompletionEvent(_solutionNumber: 1)
    }
}
