/*
 * Tests EventManager's listener registry and delivery for both synchronous and asynchronous
 * listeners. Most tests use ConcurrentEventListener, which counts notifications, counts down a
 * latch per delivery and records any Throwable. Its doAssert requires the count to equal the
 * expected number exactly. Asynchronous delivery is awaited by waitForEventManager, which queues a
 * latch-releasing task on the manager's _asynchronousEventExecutor. That wait means earlier
 * deliveries are done only if the executor runs tasks in submission order. The tests cover adding
 * and removing listeners from inside onEvent, rejection of duplicate registration, the order in
 * which concurrent posts are received, and a listener whose handler throws.
 */
package com.talbero.optimization.portal.solver.events;

import com.talbero.optimization.OptimizationBaseTestCase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import junit.framework.Assert;

public class EventManagerSaTestSuite extends OptimizationBaseTestCase
{
    public EventManagerSaTestSuite(String inS)
    {
        super(inS);
    }//end EventManagerSaTestSuite

    /**
     * A synchronous listener must have run by the time postEvent returns. The asynchronous one is
     * given a fixed 500 ms sleep instead of a latch.
     */
    public void testEventManager() throws InterruptedException
    {
        // A one-element array lets the anonymous listener change a value captured from a final
        // local.
        final boolean[] syncEventListenerCalled = {false};

        final EventManager manager = new EventManager();

        IEventListener syncListener = new AbstractEventListener(false)
            {
                public void onEvent(IEvent inEvent)
                {
                    syncEventListenerCalled[0] = true;
                }//end onEvent

                public boolean isAsynchronous()
                {
                    return false;
                }//end isAsynchronous
            };//end new AbstractEventListener

        manager.addEventListener(syncListener);

        manager.postEvent(new IEvent(){});
        // Passing here shows the synchronous listener was called on the posting thread before
        // postEvent returned.
        assertTrue(syncEventListenerCalled[0]);

        manager.removeEventListener(syncListener);
        syncEventListenerCalled[0] = false;
        manager.postEvent(new IEvent(){});
        assertFalse(syncEventListenerCalled[0]);

        final boolean[] asyncEventListenerCalled = {false};
        IEventListener asyncListener = new AbstractEventListener(true)
            {
                public void onEvent(IEvent inEvent)
                {
                    asyncEventListenerCalled[0] = true;
                }//end onEvent
            };//end new AbstractEventListener

        manager.addEventListener(asyncListener);
        manager.postEvent(new IEvent(){});

        // There is no latch here, so the assertion depends on the asynchronous delivery finishing
        // within this 500 ms.
        Thread.sleep(500);
        assertTrue(asyncEventListenerCalled[0]);

        manager.removeEventListener(asyncListener);
        asyncEventListenerCalled[0] = false;
        manager.postEvent(new IEvent(){});
        // This sleep gives any delivery still wrongly queued to the removed listener time to
        // happen before the false assertion.
        Thread.sleep(500);
        assertFalse(asyncEventListenerCalled[0]);
    }//end testEventManager

    /**
     * The listener removes itself during its own callback. The second post must then not reach it,
     * because the default expected count is 1. An exception thrown by removal during dispatch
     * would escape postEvent and fail the test.
     */
    public void testRemoveListenerFromOnEventSynchronous()
    {
        final EventManager eventManager = new EventManager();
        ConcurrentEventListener myListener = new ConcurrentEventListener(false)
            {
                public void onEventProtected(ConcurrentEvent inEvent)
                    throws Exception
                {
                    super.onEventProtected(inEvent);
                    eventManager.removeEventListener(this);
                }//end onEventProtected
            };//end new ConcurrentEventListener

        eventManager.addEventListener(myListener);

        eventManager.postEvent(new ConcurrentEvent());
        eventManager.postEvent(new ConcurrentEvent());

        myListener.doAssert();
    }//end testRemoveListenerFromOnEventSynchronous

    /**
     * The first listener registers the second one while the first event is being dispatched. The
     * second listener's expected count of 1 requires that it does not receive that same event,
     * only the later post. The first listener is removed before the second post, so its count also
     * stays at 1.
     */
    public void testAddListenerFromOnEventSynchronous()
    {
        final EventManager eventManager = new EventManager();
        // a second listener that may be added by the first
        final ConcurrentEventListener secondListener = new ConcurrentEventListener(false);

        // the first one who will add the second one
        ConcurrentEventListener firstListener = new ConcurrentEventListener(false)
            {
                public void onEventProtected(ConcurrentEvent inEvent)
                    throws Exception
                {
                    super.onEventProtected(inEvent);
                    eventManager.addEventListener(secondListener);
                }//end onEventProtected
            };//end new ConcurrentEventListener

        eventManager.addEventListener(firstListener);

        // post an event, which will add the second listener
        eventManager.postEvent(new ConcurrentEvent());
        // now remove the first listener and make sure the second one gets the event
        eventManager.removeEventListener(firstListener);
        eventManager.postEvent(new ConcurrentEvent());

        firstListener.doAssert();
        secondListener.doAssert();
    }//end testAddListenerFromOnEventSynchronous

    /**
     * Each post is followed by a marker wait of 1 s. This covers the default handler's random
     * sleep of up to 999 ms, so the self-removal finishes before the second event is posted.
     */
    public void testRemoveListenerFromOnEventAsync() throws InterruptedException
    {
        final EventManager eventManager = new EventManager();

        ConcurrentEventListener myListener = new ConcurrentEventListener(true)
            {
                public void onEventProtected(ConcurrentEvent inEvent)
                    throws Exception
                {
                    super.onEventProtected(inEvent);
                    eventManager.removeEventListener(this);
                }//end onEventProtected
            };//end new ConcurrentEventListener

        eventManager.addEventListener(myListener);

        eventManager.postEvent(new ConcurrentEvent());
        assertTrue(waitForEventManager(eventManager, 1, TimeUnit.SECONDS));

        eventManager.postEvent(new ConcurrentEvent());
        assertTrue(waitForEventManager(eventManager, 1, TimeUnit.SECONDS));
        myListener.doAssert();
    }

    /**
     * Registering a listener that is already registered must throw IllegalStateException. The
     * attempt is repeated to show that a rejected add leaves the listener registered and still
     * rejecting. This is done for a synchronous listener and again for an asynchronous one.
     */
    public void testAddListenerTwice()
    {
        EventManager eventManager = new EventManager();
        ConcurrentEventListener myListener = new ConcurrentEventListener(false);
        eventManager.addEventListener(myListener);
        try
        {
            eventManager.addEventListener(myListener);
            fail("should have thrown exception");
        }
        catch (IllegalStateException e)
        {
        }
        try
        {
            eventManager.addEventListener(myListener);
            fail("should have thrown exception");
        }
        catch (IllegalStateException e)
        {
        }

        myListener = new ConcurrentEventListener(true);
        eventManager.addEventListener(myListener);
        try
        {
            eventManager.addEventListener(myListener);
            fail("should have thrown exception");
        }
        catch (IllegalStateException e)
        {
        }
        try
        {
            eventManager.addEventListener(myListener);
            fail("should have thrown exception");
        }
        catch (IllegalStateException e)
        {
        }
    }//end testAddListenerTwice

    /**
     * The sleepy listener expects 2 events and sleeps 2 s on each, so delivery takes about 4 s,
     * within the 5 s wait. secondListener expects 0 notifications: a listener added after both
     * posts must not receive events that were already posted but not yet delivered.
     */
    public void testPostEventSequence() throws InterruptedException
    {
        EventManager eventManager = new EventManager();

        ConcurrentEventListener
            sleepyListener = new ConcurrentEventListener(true, 2)
                {
                    protected void onEventProtected(ConcurrentEvent event)
                        throws Exception
                    {
                        Thread.sleep(2000);
                    }//end onEventProtected
                };//end new ConcurrentEventListener

        ConcurrentEventListener secondListener = new ConcurrentEventListener(true, 0);

        eventManager.addEventListener(sleepyListener);
        // post event 2 times. The listener handles them asynchronously
        eventManager.postEvent(new ConcurrentEvent());
        eventManager.postEvent(new ConcurrentEvent());

        // now add another listener
        eventManager.addEventListener(secondListener);
        // wait for the pending events to be delivered
        assertTrue(waitForEventManager(eventManager, 5, TimeUnit.SECONDS));

        sleepyListener.doAssert();
        secondListener.doAssert();
    }//end testPostEventSequence

    /**
     * One hundred events are posted from 4 pool threads in scheduler order. A synchronous and an
     * asynchronous listener must record the same sequence numbers in the same order. This requires
     * the manager to order the direct call and the asynchronous enqueue the same way across
     * concurrent posters.
     */
    public void testReceivedEventSequence() throws InterruptedException
    {
        final int NBR_EVENTS = 100;
        
        EventManager eventManager = new EventManager();

        final List<Integer>
            sequenceA = Collections.synchronizedList(new ArrayList<Integer>(NBR_EVENTS));
        final List<Integer>
            sequenceB = Collections.synchronizedList(new ArrayList<Integer>(NBR_EVENTS));

        ConcurrentEventListener
            listenerA = new ConcurrentEventListener(false, NBR_EVENTS)
                {
                    protected void onEventProtected(ConcurrentEvent event)
                        throws Exception
                    {
                        sequenceA.add(event.sequenceNbr);
                    }    
                };//end new ConcurrentEventListener
        ConcurrentEventListener
            listenerB = new ConcurrentEventListener(true,NBR_EVENTS)
                {
                    protected void onEventProtected(ConcurrentEvent event)
                        throws Exception
                    {
                        sequenceB.add(event.sequenceNbr);
                    }    
                };//end new ConcurrentEventListener

        eventManager.addEventListener(listenerA);
        eventManager.addEventListener(listenerB);

        // post events from multiple threads in a random order
        ExecutorService executor = Executors.newFixedThreadPool(4);
        // Events are numbered here on the test thread in loop order. The order in which they are
        // posted is left to the pool.
        for( int i =0; i< NBR_EVENTS; i++)
        {
            executor.submit(
                new PostEventRunnable(new ConcurrentEvent(),eventManager),
                null);
        }//end for

        executor.shutdown();
        // The first wait covers all postEvent calls finishing, up to 10 s. The marker wait after
        // it covers the asynchronous deliveries still queued, up to 5 s.
        assertTrue(executor.awaitTermination(10,TimeUnit.SECONDS));
        assertTrue(waitForEventManager(eventManager,5,TimeUnit.SECONDS));

        // check assertions
        listenerA.doAssert();
        // doAssert checks both counts are 100 before the index loop, so a short list fails there
        // rather than with an index error.
        listenerB.doAssert();

        // check the received sequence, must be the same between the
        // two listeners

        for( int i=0; i <NBR_EVENTS; i++)
        {
            assertEquals(sequenceA.get(i), sequenceB.get(i));
        }
    }//end testReceivedEventSequence

    /**
     * Queues a task that releases a latch and waits for it. It returns false if the task has not
     * run within the given time. It reads the manager's _asynchronousEventExecutor field directly,
     * which works because the test is in the same package.
     */
    private static boolean waitForEventManager(
        EventManager eventManager, long time, TimeUnit unit)
        throws InterruptedException
    {
        final CountDownLatch myLatch = new CountDownLatch(1);
        eventManager._asynchronousEventExecutor.execute(
            new Runnable()
                {
                    public void run()
                    {
                        myLatch.countDown();
                    }//end run                               
                });//end Runnable

        return myLatch.await(time, unit);
    }//end waitForEventManager

    /**
     * ConcurrentEventListener.onEvent catches the thrown exception itself, so the manager never
     * sees it. The test checks that the exact instance was recorded and that the good listener,
     * registered after the bad one, still received one notification.
     */
    public void testExceptionalListener()
    {
        EventManager eventManager = new EventManager();

        final Exception myException = new Exception(
            "bad listener throws an exception on purpose, as part of the test");
        ConcurrentEventListener badListener = new ConcurrentEventListener(false)
            {
                protected void onEventProtected(ConcurrentEvent event)
                    throws Exception
                {
                    throw myException;
                }//end onEventProtected
            };//end new ConcurrentEventListener

        ConcurrentEventListener goodListener = new ConcurrentEventListener(false);

        eventManager.addEventListener(badListener);
        eventManager.addEventListener(goodListener);

        eventManager.postEvent(new ConcurrentEvent());

        // assertSame compares identity, so the check passes only if the recorded Throwable is the
        // very exception that was thrown, not an equal copy.
        assertSame(myException, badListener.caught.get());
        goodListener.doAssert();
    }//end testExceptionalListener

    /**
     * Each instance takes the next number from a static AtomicInteger when it is constructed, so
     * numbers are unique across threads and across tests in the same JVM. For example, if this
     * class's first event gets 0, the next gets 1.
     */
    static class ConcurrentEvent implements IEvent
    {
        private static final AtomicInteger sequenceCounter = new AtomicInteger();
        final int sequenceNbr = sequenceCounter.getAndIncrement();
    }//end class

    /**
     * Posts its one event on whichever pool thread runs it.
     */
    static class PostEventRunnable implements Runnable
    {
        final IEvent event;
        final IEventManager eventManager;

        PostEventRunnable(IEvent inEvent, IEventManager inEventManager)
        {
            this.event = inEvent;
            this.eventManager = inEventManager;
        }//end PostEventRunnable

        public void run()
        {
            eventManager.postEvent(event);
        }//end run
    }//end class

    /**
     * Test listener that counts calls, counts a latch down once per call and keeps the last
     * Throwable its handler threw. doAssert compares these against the expected count given to the
     * constructor.
     */
    static class ConcurrentEventListener
        extends AbstractEventListener
    {
        /**
         * Sized to the expected count. With an expected count of 0, CountDownLatch(0) starts at
         * zero, so doAssert's latch check passes without any delivery.
         */
        private CountDownLatch myLatch;
        private final AtomicInteger nbrNotificationsReceived = new AtomicInteger();
        /**
         * One Random is shared by all instances; java.util.Random can be called from several
         * threads.
         */
        private final static Random random = new Random();
        private int nbrNotificationsExpected;
        /**
         * Only the most recent Throwable is kept; earlier ones are overwritten.
         */
        private final AtomicReference<Throwable> caught = new AtomicReference<Throwable>(null);

        ConcurrentEventListener(boolean inIsAsynchronous)
        {
            this(inIsAsynchronous, 1);
        }

        ConcurrentEventListener(boolean inIsAsynchronous, int inNbrNotificationsExpected)
        {
            super(inIsAsynchronous);
            this.nbrNotificationsExpected = inNbrNotificationsExpected;
            myLatch = new CountDownLatch(nbrNotificationsExpected);
        }//end ConcurrentEventListener

        /**
         * The count is incremented before the handler runs, so a throwing handler still counts as
         * notified. The latch counts down in finally for the same reason. A non-ConcurrentEvent
         * event causes a ClassCastException, which is recorded in caught rather than propagated.
         */
        public final void onEvent(IEvent inEvent)
        {
            try
            {
                nbrNotificationsReceived.getAndIncrement();

                onEventProtected(((ConcurrentEvent) inEvent));

            }
            catch (Throwable t)
            {
                caught.set(t);
            }
            finally
            {
                myLatch.countDown();
            }
        }//end onEvent

        /**
         * The default handler sleeps 0 to 999 ms to vary timing. On interrupt it sets the
         * interrupt flag again instead of clearing it.
         */
        protected void onEventProtected(ConcurrentEvent inConcurrentEvent) throws Exception
        {
            try
            {
                Thread.sleep(random.nextInt(1000));
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt(); // restore thread status
            } 
        }

        /**
         * An extra notification still leaves the latch at zero, but the exact count comparison
         * catches it. Too few notifications fail both checks.
         */
        public void doAssert()
        {
            Assert.assertEquals(nbrNotificationsExpected, nbrNotificationsReceived.get());
            Assert.assertEquals(0L, myLatch.getCount());
            Throwable thrown = caught.get();
            if (thrown != null)
            {
                // Only the recorded Throwable's message is reported; its type and stack trace are
                // dropped.
                Assert.fail(thrown.getMessage());
            }
        }

        /**
         * Waits up to the given time for all expected notifications. It returns false on timeout.
         */
        public boolean await(long time, TimeUnit unit)
            throws InterruptedException
        {
            return myLatch.await(time, unit);
        }
    }//end class
}//end class
