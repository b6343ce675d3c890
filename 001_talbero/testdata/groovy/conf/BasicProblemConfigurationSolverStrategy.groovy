import com.talbero.external.optimization.AbstractSolveStrategy
import com.talbero.optimization.portal.solver.conf.BasicProblemSolverConfigurationSaTestSuite
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent

/**
 * Strategy that reports a setting of its configuration provider.
 */
class BasicProblemConfigurationSolverStrategy extends AbstractSolveStrategy {
    ISolveCompletionEvent executeStrategy() {
        return new BasicProblemSolverConfigurationSaTestSuite.ProblemConfigSolveCompletionEvent(
            _setting: getProblemSolver().getConfigurationProvider().getConfigValue("setting"))
    }
}
