/*
 * Listener contract: exposes an event class, a handler and an asynchronous flag.
 */
package com.talbero.optimization.portal.solver.events;

public interface IEventListener
{
    Class getEventClass();

    void onEvent(IEvent inEvent);

    boolean isAsynchronous();

}//end IEventListener
