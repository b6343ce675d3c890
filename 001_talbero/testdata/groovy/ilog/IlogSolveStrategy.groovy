import com.talbero.framework.util.BizFailure
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent
import com.talbero.optimization.portal.solver.ilog.AbstractIlogCplexSnapshotSolveStrategy

import ilog.cplex.IloCplex

/**
 * Builds the model from the snapshot, solves it with CPLEX and fills the solution calculators.
 */
class IlogSolveStrategy extends AbstractIlogCplexSnapshotSolveStrategy {

    /** the CPLEX integrality tolerance the solve ran with */
    double epInt

    IlogSolveStrategy() throws Exception {
        super()
    }

    ISolveCompletionEvent executeStrategy() {
        try {
            constructIlogProblemInstance()
            epInt = getSolver().getParam(IloCplex.DoubleParam.EpInt)
            if (!getSolver().solve()) {
                throw BizFailure.create("the capacity model has no solution")
            }
            processIlogProblemSolution()
            return new DefaultSolveCompletionEvent()
        } finally {
            destroyIlogComponents()
        }
    }
}
