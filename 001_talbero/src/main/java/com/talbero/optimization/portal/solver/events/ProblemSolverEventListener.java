package com.talbero.optimization.portal.solver.events;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Listener for one kind of problem solver event: the event class is the type argument given by
 * the subclass, so only events of that type reach onEvent(T).
 */
public abstract class ProblemSolverEventListener<T extends IProblemSolverEvent> extends AbstractEventListener
{
    private final Class _eventClass = findEventClass();

    public ProblemSolverEventListener(boolean inAsynchronous)
    {
        super(inAsynchronous);
    }//end ProblemSolverEventListener

    @Override
    public Class getEventClass()
    {
        return _eventClass;
    }//end getEventClass

    @Override
    public void onEvent(IEvent inEvent)
    {
        onEvent((T) inEvent);
    }//end onEvent

    public abstract void onEvent(T inEvent);

    /**
     * Walks up from the concrete class to the one that gives ProblemSolverEventListener its type
     * argument. A type argument that is not a class leaves every problem solver event.
     */
    private Class findEventClass()
    {
        Class c = getClass();
        while (c.getSuperclass() != ProblemSolverEventListener.class)
        {
            c = c.getSuperclass();
        }
        Type type = c.getGenericSuperclass();
        if (type instanceof ParameterizedType)
        {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof ParameterizedType)
            {
                argument = ((ParameterizedType) argument).getRawType();
            }
            if (argument instanceof Class)
            {
                return (Class) argument;
            }
        }
        return IProblemSolverEvent.class;
    }//end findEventClass
}//end class
