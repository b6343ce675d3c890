import com.talbero.external.optimization.AbstractSolveStrategy
import com.talbero.framework.util.TransactionParms
import com.talbero.optimization.business.ProblemTransactionParamsSaTestSuite
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent

/**
 * Strategy that reports the user context bound to its transaction and the solver's.
 */
class TransactionParamsStrategy extends AbstractSolveStrategy {
    ISolveCompletionEvent executeStrategy() {
        return new ProblemTransactionParamsSaTestSuite.TransactionParamsSolveCompletionEvent(
            TransactionParms.getBoundParms().getUserContext(), getProblemSolver().getUserContext())
    }
}
