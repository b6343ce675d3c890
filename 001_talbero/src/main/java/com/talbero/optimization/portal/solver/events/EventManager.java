package com.talbero.optimization.portal.solver.events;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Delivers each posted event to the listeners registered at the time of the post whose event
 * class it is an instance of. Synchronous listeners run on the posting thread before postEvent
 * returns; asynchronous ones run in post order on one background thread. A listener that throws
 * is logged and does not stop delivery to the others.
 */
public class EventManager implements IEventManager
{
    private final CopyOnWriteArrayList<IEventListener> _listeners = new CopyOnWriteArrayList<IEventListener>();

    /**
     * One thread at most, started on demand and let go when idle, since a manager is made per
     * solver. It is a daemon so pending deliveries never hold the JVM.
     */
    final ExecutorService _asynchronousEventExecutor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>(), r -> {
            Thread t = new Thread(r, "problem-solver-events");
            t.setDaemon(true);
            return t;
        });

    public void addEventListener(IEventListener inListener)
    {
        if (!_listeners.addIfAbsent(inListener))
        {
            throw new IllegalStateException("listener already added: " + inListener);
        }
    }//end addEventListener

    public void removeEventListener(IEventListener inListener)
    {
        _listeners.remove(inListener);
    }//end removeEventListener

    /**
     * Posts run one at a time, so every listener sees the events in the same order.
     */
    public synchronized void postEvent(final IEvent inEvent)
    {
        // Iterating the copy-on-write list works on a snapshot: listeners added or removed by a
        // listener during this post take effect from the next post.
        for (final IEventListener listener : _listeners)
        {
            if (!listener.getEventClass().isInstance(inEvent))
            {
                continue;
            }
            if (listener.isAsynchronous())
            {
                _asynchronousEventExecutor.execute(() -> deliver(listener, inEvent));
            }
            else
            {
                deliver(listener, inEvent);
            }
        }
    }//end postEvent

    private static void deliver(IEventListener inListener, IEvent inEvent)
    {
        try
        {
            inListener.onEvent(inEvent);
        }
        catch (RuntimeException e)
        {
            LOGGER.error("listener " + inListener + " failed on event " + inEvent, e);
        }
    }//end deliver

    private static final Logger LOGGER = Logger.getLogger(EventManager.class);
}//end class
