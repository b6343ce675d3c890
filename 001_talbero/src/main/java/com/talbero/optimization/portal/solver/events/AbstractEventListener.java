package com.talbero.optimization.portal.solver.events;

/**
 * Base listener: the flag given to the constructor tells the EventManager whether to deliver on
 * its asynchronous thread. It listens to every event.
 */
public abstract class AbstractEventListener implements IEventListener
{
    private final boolean _asynchronous;

    public AbstractEventListener(boolean inAsynchronous)
    {
        _asynchronous = inAsynchronous;
    }//end AbstractEventListener

    public Class getEventClass()
    {
        return IEvent.class;
    }//end getEventClass

    public boolean isAsynchronous()
    {
        return _asynchronous;
    }//end isAsynchronous

    public abstract void onEvent(IEvent inEvent);

}//end class
