import com.talbero.external.optimization.AbstractSolveStrategy
import com.talbero.optimization.business.schedule.ScheduledSolveCompletionEvent
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent

/**
 * Strategy that starts a background thread running for ever (it swallows interrupts), then runs the Callable held
 * by the solve context under "callable" on its own thread and reports JOB_COMPLETED.
 */
class BackgroundJobStrategy extends AbstractSolveStrategy {
    ISolveCompletionEvent executeStrategy() {
        Thread background = new Thread({
            while (true) {
                try {
                    Thread.sleep(5000)
                } catch (InterruptedException ignored) {
                }
            }
        } as Runnable, "BackgroundJobStrategy")
        background.setDaemon(true)
        background.start()
        getProblemSolver().getSolveContext().getProperty("callable").call()
        return new ScheduledSolveCompletionEvent("JOB_COMPLETED")
    }
}
