package com.talbero.optimization.rise.util.pool;

import com.talbero.optimization.rise.util.NamedThreadFactory;
import com.talbero.optimization.rise.util.Suppliers;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.junit.Assert;
import org.junit.Test;

public class OverflowObjectPoolTest
{
    @Test
    public void testNewPool()
    {
        StringSupplier supplier = new StringSupplier();
        // The supplier yields "1", "2" and so on, so each value shows the order in which objects
        // were created.
        OverflowObjectPool<String> pool = new OverflowObjectPool<>( supplier, 1 );

        Assert.assertEquals( 0, pool.getCheckoutCount() );
        Assert.assertEquals( 0, pool.getPoolSize() );
        Assert.assertEquals( 0, pool.getOverflowCount() );
        Assert.assertEquals( 1, pool.getMaxPoolSize() );
        Assert.assertEquals( 1, pool.getAvailableCount() );
    }

    @Test
    public void testAcquireRelease()
        throws Exception
    {
        StringSupplier supplier = new StringSupplier();
        OverflowObjectPool<String> pool = new OverflowObjectPool<>( supplier, 1 );

        String s1 = pool.acquire();
        Assert.assertEquals( "1", s1 );
        Assert.assertEquals( 1, pool.getPoolSize() );
        Assert.assertEquals( 1, pool.getCheckoutCount() );
        Assert.assertEquals( 0, pool.getOverflowCount() );
        Assert.assertEquals( 1, pool.getMaxPoolSize() );
        Assert.assertEquals( 0, pool.getAvailableCount() );

        // A zero wait on the exhausted pool creates overflow object "2", and the pool size stays
        // 1.
        String s2 = pool.acquire( 0, TimeUnit.MILLISECONDS );
        Assert.assertEquals( "2", s2 );
        Assert.assertEquals( 1, pool.getPoolSize() );
        Assert.assertEquals( 1, pool.getCheckoutCount() );
        Assert.assertEquals( 1, pool.getOverflowCount() );
        Assert.assertEquals( 1, pool.getMaxPoolSize() );
        Assert.assertEquals( 0, pool.getAvailableCount() );

        pool.release( s1 );
        Assert.assertEquals( 1, pool.getPoolSize() );
        Assert.assertEquals( 0, pool.getCheckoutCount() );
        Assert.assertEquals( 1, pool.getOverflowCount() );
        Assert.assertEquals( 1, pool.getMaxPoolSize() );
        Assert.assertEquals( 1, pool.getAvailableCount() );

        // s2 is an overflow object, so release drops it and no count changes.
        pool.release( s2 );
        Assert.assertEquals( 1, pool.getPoolSize() );
        Assert.assertEquals( 0, pool.getCheckoutCount() );
        Assert.assertEquals( 1, pool.getOverflowCount() );
        Assert.assertEquals( 1, pool.getMaxPoolSize() );
        Assert.assertEquals( 1, pool.getAvailableCount() );

        // The pooled object released earlier comes back, not a new one.
        String s3 = pool.acquire();
        Assert.assertSame( s1, s3 );
        Assert.assertEquals( 1, pool.getPoolSize() );
        Assert.assertEquals( 1, pool.getCheckoutCount() );
        Assert.assertEquals( 1, pool.getOverflowCount() );
        Assert.assertEquals( 1, pool.getMaxPoolSize() );
        Assert.assertEquals( 0, pool.getAvailableCount() );
    }

    @Test
    public void testMaxWaitNanos()
        throws Exception
    {
        StringSupplier supplier = new StringSupplier();
        OverflowObjectPool<String> pool = new OverflowObjectPool<>( supplier, 1 );
        // A zero max wait makes plain acquire() overflow instead of blocking.
        pool.setMaxWaitNanos( 0 );

        String s1 = pool.acquire();
        String s2 = pool.acquire();

        Assert.assertEquals( 1, pool.getPoolSize() );
        Assert.assertEquals( 1, pool.getOverflowCount() );
        Assert.assertEquals( 1, pool.getCheckoutCount() );
    }

    @Test
    public void testAbandonedObject()
        throws Exception
    {
        StringSupplier supplier = new StringSupplier();
        OverflowObjectPool<String> pool = new OverflowObjectPool<>( supplier, 1 );

        String s1 = pool.acquire();
        ReferenceQueue<String> queue = new ReferenceQueue<>();
        // The test watches its own weak reference to learn when s1 has been collected, because the
        // pool's queue is private.
        WeakReference<String> ref = new WeakReference<>( s1, queue );

        // null the reference and clear the obj
        s1 = null;
        Assert.assertTrue( waitForGc( queue, 1000 ) );

        // The abandoned slot is reclaimed: "2" becomes a pooled object rather than an overflow,
        // and the abandoned count is 1.
        String s2 = pool.acquire( 1, TimeUnit.SECONDS );
        Assert.assertEquals( "2", s2 );
        Assert.assertEquals( 1, pool.getPoolSize() );
        Assert.assertEquals( 1, pool.getCheckoutCount() );
        Assert.assertEquals( 0, pool.getOverflowCount() );
        Assert.assertEquals( 1, pool.getMaxPoolSize() );
        Assert.assertEquals( 0, pool.getAvailableCount() );
        Assert.assertEquals( 1, pool.getAbandonedCount() );
    }

    @Test
    public void testAbandonedObjectWakesWaiter()
        throws Exception
    {
        OverflowObjectPool<String> pool = new OverflowObjectPool<>( new StringSupplier(), 1 );
        String s1 = pool.acquire();
        ReferenceQueue<String> queue = new ReferenceQueue<>();
        WeakReference<String> ref = new WeakReference<>( s1, queue );
        ExecutorService e = Executors.newSingleThreadExecutor();
        try
        {
            // the waiter blocks with the default wait before s1 is abandoned
            Future<String> waiter = e.submit( () -> pool.acquire() );
            Thread.sleep( 100 );
            s1 = null;
            Assert.assertTrue( waitForGc( queue, 1000 ) );
            Assert.assertEquals( "2", waiter.get( 5, TimeUnit.SECONDS ) );
        }
        finally
        {
            e.shutdownNow();
        }
    }

    @Test( expected = IllegalArgumentException.class )
    public void testConstructorMaxPoolSize()
    {
        StringSupplier supplier = new StringSupplier();
        new OverflowObjectPool<>( supplier, -1 );
    }

    @Test( expected = NullPointerException.class )
    public void testConstructorSupplier()
    {
        new OverflowObjectPool<>( null, 1 );
    }

    @Test( expected = NullPointerException.class )
    public void testSupplyNullValue()
        throws Exception
    {
        // acquire must throw NullPointerException rather than hand out null.
        OverflowObjectPool<String> pool = new OverflowObjectPool<>( Suppliers.ofInstance( null ), 1 );
        pool.acquire();
    }

    @Test
    public void testMultipleThreadsAcquireRelease()
        throws InterruptedException, ExecutionException
    {
        // there are two parameters to consider, pool size and number of threads
        int poolSize = 4;

        StringSupplier supplier = new StringSupplier();
        OverflowObjectPool<String> pool = new OverflowObjectPool<>( supplier, poolSize );

        // the number of tasks affects two things
        // 1. the time of running the test
        // 2. the number of expected distinct values since each thread should return a new string
        int nThreads = 8;
        // 800 tasks share 8 threads and 4 pooled objects, so threads must wait for each other.
        int nTasks = 100 * nThreads;
        ArrayList<Callable<String>> tasks = new ArrayList<>( nTasks );
        for( int i = 0; i < nTasks; i++ )
        {
            tasks.add( new AcquireReleaseCallable( pool ) );
        }
        ExecutorService e = Executors.newFixedThreadPool( nThreads, new NamedThreadFactory( OverflowObjectPoolTest.class.getSimpleName() ) );
        List<Future<String>> futures;
        try
        {
            futures = e.invokeAll( tasks );
        }
        finally
        {
            e.shutdown();
        }

        // collect the tokens in a set
        Collection<String> validStrings = new HashSet<>();
        StringSupplier supplier2 = new StringSupplier();
        // With the default unbounded wait no overflow is expected, so only "1" to "4" are valid.
        for( int i = 0; i < poolSize; i++ )
        {
            validStrings.add( supplier2.get() );
        }

        // create a set of all thread answers and make sure they all are expected
        Collection<String> uniqueStrings = new HashSet<>();
        for( Future<String> f: futures )
        {
            String value = f.get();
            Assert.assertTrue( validStrings.contains( value ) );
            uniqueStrings.add( value );
        }

        // the number of unique items may vary depending on the above parameters
        Assert.assertEquals( poolSize, pool.getPoolSize() );
        Assert.assertEquals( poolSize, uniqueStrings.size() );
        Assert.assertEquals( 0, pool.getOverflowCount() );
        // Nothing is checked out, so all 4 slots are reported available.
        Assert.assertEquals( poolSize, pool.getAvailableCount() );
        Assert.assertEquals( 0, pool.getAbandonedCount() );
    }

    static class AcquireReleaseCallable<T> implements Callable<T>
    {
        static final Random RANDOM = new Random();

        final ObjectPool<T> _pool;

        AcquireReleaseCallable( ObjectPool<T> inPool )
        {
            _pool = inPool;
        }

        @Override
        public T call()
            throws Exception
        {
            T myObject = null;
            try
            {
                myObject = _pool.acquire();
                // Holding the object while sleeping keeps the pool exhausted so other threads must
                // wait.
                Thread.sleep( RANDOM.nextInt( 20 ) );

                return myObject;
            }
            finally
            {
                // Released in finally. If acquire threw, myObject is null and the release is
                // ignored.
                _pool.release( myObject );
            }
        }
    }

    /**
     * A variant of {@link #testMultipleThreadsAcquireRelease()} where the pool forces the overflow pool to fill
     *
     * @throws Exception
     * @see #testMultipleThreadsAcquireRelease()
     */
    @Test
    @SuppressWarnings( "unchecked" )
    public void testMultipleThreadsAcquireReleaseOverflow()
        throws Exception
    {
        int poolSize = 4;
        StringSupplier supplier = new StringSupplier();
        OverflowObjectPool<String> pool = new OverflowObjectPool<>( supplier, poolSize );

        int nThreads = 8;
        int nTasks = 100 * nThreads;
        ArrayList<Callable<String>> tasks = new ArrayList<>( nTasks );
        for( int i = 0; i < nTasks; i++ )
        {
            tasks.add( new AcquireReleaseOverflowCallable( pool ) );
        }
        ExecutorService e = Executors.newFixedThreadPool( nThreads, new NamedThreadFactory( OverflowObjectPoolTest.class.getSimpleName() ) );
        List<Future<String>> futures;
        try
        {
            futures = e.invokeAll( tasks );
        }
        finally
        {
            e.shutdown();
        }

        // collect the tokens in a set
        Collection<String> validStrings = new HashSet<>();
        StringSupplier supplier2 = new StringSupplier();
        // Pooled and overflow objects share one supplier, so the valid values are "1" up to the
        // pool size plus the overflow count.
        for( int i = 0, n = poolSize + pool.getOverflowCount(); i < n; i++ )
        {
            validStrings.add( supplier2.get() );
        }

        // create a set of all thread answers and make sure they all are expected
        Collection<String> uniqueStrings = new HashSet<>();
        for( Future<String> f : futures )
        {
            String value = f.get();
            Assert.assertTrue( validStrings.contains( value ) );
            uniqueStrings.add( value );
        }

        // overflow count will vary depending on timing
        Assert.assertEquals( "unexpected number of results", validStrings.size(), uniqueStrings.size() );
        // Releasing overflow objects drops them, so the pool never grows past 4.
        Assert.assertEquals( poolSize, pool.getPoolSize() );
        // every thread is done, so waiters are all dead
        Assert.assertEquals( 0, pool.getCheckoutCount() );
        // there should be some overflow otherwise this test was not a good one
        Assert.assertTrue( pool.getOverflowCount() > 2 );
        // all inner objects have been released
        Assert.assertEquals( poolSize, pool.getAvailableCount() );
        // no abandoned resources
        Assert.assertEquals( 0, pool.getAbandonedCount() );
    }

    static class AcquireReleaseOverflowCallable<T> implements Callable<T>
    {
        static final Random RANDOM = new Random();

        final ObjectPool<T> _pool;

        AcquireReleaseOverflowCallable( ObjectPool<T> inPool )
        {
            _pool = inPool;
        }

        @Override
        public T call()
            throws Exception
        {
            T myObject = null;
            try
            {
                // force some overflows by causing the wait time to be sometimes overcome
                myObject = _pool.acquire( RANDOM.nextInt( 15 ), TimeUnit.MILLISECONDS );
                Thread.sleep( RANDOM.nextInt( 20 ) );

                return myObject;
            }
            finally
            {
                _pool.release( myObject );
            }
        }
    }


    /**
     * This will return true immediately if anything has been put into the queue
     *
     * Ideally you can obtain an object, assign it to a variable, and set the variable to null. Next call this method.
     * If this method returns true, there will be an entry in the queue.
     *
     * @param inQueue         an instance of a ReferenceQueue
     * @param inMilliseconds  the amount of time to wait in milliseconds
     * @return true if an object was added to the queue
     */
    public boolean waitForGc( ReferenceQueue inQueue, long inMilliseconds )
        throws Exception
    {
        // The deadline uses wall-clock time.
        long expireTime = System.currentTimeMillis() + inMilliseconds;

        boolean gcReclaimedObject;
        // The queue is polled before the first gc, so the method returns at once if the reference
        // is already enqueued.
        while( !(gcReclaimedObject = inQueue.poll() != null) && System.currentTimeMillis() < expireTime )
        {
            // run in a loop since System.gc does not guarantee that an object has truly been collected
            System.gc();
            Thread.sleep( 50 );
        }

        return gcReclaimedObject;
    }

    /**
     * Simple supplier of sequential numbers as strings
     */
    protected static class StringSupplier
        implements Supplier<String>
    {
        private final AtomicInteger _atomicInteger = new AtomicInteger();

        @Override
        public String get()
        {
            // incrementAndGet makes the first value "1".
            return Integer.toString( _atomicInteger.incrementAndGet() );
        }
    }
}
