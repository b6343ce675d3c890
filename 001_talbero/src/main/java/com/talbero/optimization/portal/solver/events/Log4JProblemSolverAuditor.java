package com.talbero.optimization.portal.solver.events;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Listens to ProblemSolverAuditEvent instances published during Solve Method execution
 * and posts each event to a preconfigured Log4J logger.
 */
public class Log4JProblemSolverAuditor extends ProblemSolverEventListener<IProblemSolverAuditEvent>
{
    /**
     * @param inAsynchronous true if the listener is to be non-blocking.
     */
    public Log4JProblemSolverAuditor(boolean inAsynchronous)
    {
        super(inAsynchronous);
    }//end Log4JProblemSolverAuditor

    /**
     * Invoked by Event Manager when an event of the appropriate type is posted.
     *
     * @param inEvent the posted event.
     */
    @Override
    public void onEvent(IProblemSolverAuditEvent inEvent)
    {
        // Levels are matched with equals against the six standard levels. An event with any other
        // level matches none of these branches.
        if( Level.FATAL.equals( inEvent.getLevel()) )
        {
            _logger.fatal(inEvent.getMessage());
        }
        if( Level.ERROR.equals( inEvent.getLevel()) )
        {
            _logger.error(inEvent.getMessage());
        }
        if( Level.WARN.equals( inEvent.getLevel()) )
        {
            _logger.warn(inEvent.getMessage());
        }
        if( Level.INFO.equals( inEvent.getLevel()) )
        {
            _logger.info(inEvent.getMessage());
        }
        if( Level.DEBUG.equals( inEvent.getLevel()) )
        {
            _logger.debug(inEvent.getMessage());
        }
        if( Level.TRACE.equals( inEvent.getLevel()) )
        {
            _logger.trace(inEvent.getMessage());
        }
    }//end onEvent

    /**
     * The logger is keyed by this class's name. ProblemSolverAuditEventSaTestSuite attaches its
     * appender to the same name to capture what is written here.
     */
    private static final Logger _logger = Logger.getLogger(Log4JProblemSolverAuditor.class);
}//end class
