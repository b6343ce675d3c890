/*
 * Registry contract: add or remove listeners, and post events to the registered ones.
 */
package com.talbero.optimization.portal.solver.events;

public interface IEventManager
{
    void addEventListener(IEventListener inListener);

    void removeEventListener(IEventListener inListener);

    void postEvent(IEvent inEvent);
    
}//end interface
