import com.talbero.external.optimization.AbstractSolveStrategy
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent

/**
 * Sample solve strategy (for the host start): puts the data provider's jobs on its machines, the
 * longest first, each on the machine with the least work so far.
 */
class SampleSolveStrategy extends AbstractSolveStrategy {
    ISolveCompletionEvent executeStrategy() {
        def data = getProblemSolver().getDataProvider()
        List<List<Integer>> machines = (1..data.machines).collect { [] }
        data.jobDurations.sort(false).reverse().each { duration -> machines.min { it.sum(0) } << duration }
        return new SampleSchedule(machines: machines)
    }
}

/**
 * The jobs of each machine; its answer is the makespan, the work of the busiest machine.
 */
class SampleSchedule extends DefaultSolveCompletionEvent {
    List<List<Integer>> machines

    String toString() {
        "makespan ${machines.collect { it.sum(0) }.max()}, machines ${machines}"
    }
}
