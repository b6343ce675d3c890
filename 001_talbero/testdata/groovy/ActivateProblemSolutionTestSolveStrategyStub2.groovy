import com.talbero.external.optimization.AbstractSolveStrategy
import com.talbero.optimization.portal.solver.ActivateProblemSolutionSaTestSuite
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent

/**
 * Strategy of problem solution 2: it reports its number.
 */
class ActivateProblemSolutionTestSolveStrategyStub2 extends AbstractSolveStrategy {
    ISolveCompletionEvent executeStrategy() {
        return new ActivateProblemSolutionSaTestSuite.CheckProblemSolutionSolveCompletionEvent(_solutionNumber: 2)
    }
}
