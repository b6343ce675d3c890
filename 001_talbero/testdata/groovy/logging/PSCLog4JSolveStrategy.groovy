package com.talbero.external.optimization

import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent
import com.talbero.optimization.portal.solver.events.ISolveCompletionEvent
import org.apache.log4j.Logger

/**
 * Strategy that logs one message on its own log4j logger.
 */
class PSCLog4JSolveStrategy extends AbstractSolveStrategy {
    ISolveCompletionEvent executeStrategy() {
        Logger.getLogger(PSCLog4JSolveStrategy).info("strategy executed")
        return new DefaultSolveCompletionEvent()
    }
}
