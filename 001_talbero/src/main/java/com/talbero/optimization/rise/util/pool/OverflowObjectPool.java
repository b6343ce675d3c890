package com.talbero.optimization.rise.util.pool;

import com.google.common.base.Preconditions;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

/**
 * A simple synchronized object pool that allocates overflow resources if the pool is exhausted. If maxWaitNanos is
 * specified, the pool will wait for that many nanos for a resource to become available.  When maxWaitNanos is exceeded,
 * a new resource will be created.
 * <p>
 * Clients must not assume that every acquired resource is returned to the pool. Resources may become inaccessible due
 * to errors in code, and like other gc-managed resources, the {@link WeakReference} is used to detect unreachability.
 * If an object's weak ref is cleared, the resource is considered abandoned.
 */
public class OverflowObjectPool<T>
    implements ObjectPool<T>
{
    private static final Logger LOGGER = Logger.getLogger( OverflowObjectPool.class );
    private static final long ABANDONED_CHECK_NANOS = TimeUnit.MILLISECONDS.toNanos( 100 );

    private final Supplier<T> _supplier;
    private final int _maxPoolSize;
    private final LinkedList<T> _available;
    private final Lock _poolLock = new ReentrantLock();
    private final Condition _notEmpty = _poolLock.newCondition();
    /**
     * Keyed by identity hash code (or the next free key on a collision) rather than equals. The
     * values are weak, so a lost checkout does not keep its object alive, and a cleared reference
     * is enqueued on _referenceQueue.
     */
    private final Map<Integer, WeakReference<T>> _checkedOut;
    private final ReferenceQueue<T> _referenceQueue;
    /**
     * Counts pooled objects created minus those found abandoned, and is kept at most _maxPoolSize.
     * Overflow objects are never counted.
     */
    private int _poolSize;
    private int _abandonedCount;
    private final AtomicInteger _overflowCount = new AtomicInteger();
    /**
     * The default makes acquire() wait with no practical limit.
     */
    private long _maxWaitNanos = Long.MAX_VALUE;

    public OverflowObjectPool( Supplier<T> inSupplier, int inMaxPoolSize )
    {
        // Zero is allowed; then no object is ever pooled.
        Preconditions.checkArgument( inMaxPoolSize >= 0, "maxPoolSize must be non-negative" );
        _supplier = Preconditions.checkNotNull( inSupplier );
        _maxPoolSize = inMaxPoolSize;
        _available = new LinkedList<>();
        _referenceQueue = new ReferenceQueue<>();
        _checkedOut = new HashMap<>( _maxPoolSize);
    }

    /**
     * @param inMaxWaitNanos  the max wait time in nanoseconds (treated as non-negative)
     */
    public void setMaxWaitNanos( long inMaxWaitNanos )
    {
        // A negative value is clamped to 0, and 0 means an exhausted pool overflows at once.
        _maxWaitNanos = Math.max( 0, inMaxWaitNanos );
    }

    @Override
    public T acquire()
        throws InterruptedException
    {
        return acquire( _maxWaitNanos, TimeUnit.NANOSECONDS );
    }

    @Override
    public T acquire( long inTime, TimeUnit inUnit )
        throws InterruptedException
    {
        T myObject = null;
        // TimeUnit.toNanos saturates at Long.MAX_VALUE instead of overflowing. Example: acquire(1,
        // SECONDS) with a max wait of 0 does not wait.
        long nanos = inUnit.toNanos( inTime );

        // keep the smaller of the two times
        nanos = Math.min (nanos, _maxWaitNanos);

        // An interrupt while waiting for the lock throws before anything is taken.
        _poolLock.lockInterruptibly();
        try
        {
            // innerAcquire runs before the time check, so even a zero wait takes an available
            // object or creates a new pooled one. A wakeup that finds nothing retries with the
            // remaining time.
            long slice = 0;
            for( ; (myObject = innerAcquire()) == null && nanos > 0; nanos -= slice - _notEmpty.awaitNanos( slice ) )
            {
                // if nobody is available wait, at most ABANDONED_CHECK_NANOS at a time, since
                // nothing signals an abandoned object: only innerAcquire finds it
                // awaitNanos returns an estimate of the slice's remaining nanos
                // if the time left is <= 0, exit
                slice = Math.min( nanos, ABANDONED_CHECK_NANOS );
            }
            // signal() wakes only one waiter, so if objects remain, the next waiter is woken
            // rather than left to time out.
            if( !_available.isEmpty() )
            {
                // wake up another thread
                _notEmpty.signal();
            }
        }
        finally
        {
            _poolLock.unlock();
        }

        // Created outside the lock so a slow supplier does not block other threads. Overflow
        // objects are not tracked, and release logs them and drops them.
        if( myObject == null )
        {
            myObject = createOverflow();
        }
        return myObject;
    }

    /**
     * If available is not empty, pops the object and adds to a collection of checked out resources
     * @return the inner object or null
     */
    protected T innerAcquire()
    {
        if( !_available.isEmpty() )
        {
            // poll takes the head and release adds to the tail, so idle objects are reused in
            // turn.
            return addToCheckouts( _available.poll() );
        }
        else
        {
            // try to find a weak ref that has been garbage collected
            cleanupAbandoned();

            return maybeAddToPool();
        }
    }

    /**
     * This method should be called while holding the pool lock
     */
    protected T addToCheckouts( T inObject )
    {
        int key = System.identityHashCode( inObject );
        while( _checkedOut.containsKey( key ) )
        {
            key++;
        }
        _checkedOut.put( key, new WeakReference<>( inObject, _referenceQueue ));
        return inObject;
    }

    /**
     * If a weak ref has been garbage collected, harvest it and decrement pool size. This will allow an new resource
     * to be created
     */
    protected void cleanupAbandoned()
    {
        Reference<?> r = _referenceQueue.poll();
        if( r != null )
        {
            // the referent is gone, so it is not restored to available
            _checkedOut.values().remove( r );

            // Frees the slot so maybeAddToPool can create a replacement.
            _poolSize--;
            _abandonedCount++;
        }
    }

    /**
     * If the pool is under the max pool size, supply a new value and add that to the pool.
     */
    protected T maybeAddToPool()
    {
        if( _poolSize < _maxPoolSize )
        {
            // A null from the supplier throws before _poolSize grows, so the failure does not use
            // up a slot.
            T addedObject = Preconditions.checkNotNull( _supplier.get() );

            _poolSize++;
            
            return addToCheckouts( addedObject );
        }
        return null;
    }

    protected T createOverflow()
    {
        // Incremented before the supplier runs, so a failed or null creation is still counted.
        _overflowCount.getAndIncrement();
        T overflowObject = _supplier.get();

        if( LOGGER.isDebugEnabled() )
        {
            LOGGER.debug( "creating overflow resource " + _overflowCount.get() + ": " + overflowObject );
        }

        return Preconditions.checkNotNull( overflowObject );
    }

    @Override
    public void release( T inObject )
    {
        // Ignoring null lets callers release in a finally block even when acquire threw.
        if( inObject == null )
        {
            return;
        }

        _poolLock.lock();
        try
        {
            WeakReference<T> ref = null;
            for( Iterator<WeakReference<T>> it = _checkedOut.values().iterator(); it.hasNext(); )
            {
                WeakReference<T> candidate = it.next();
                if( candidate.get() == inObject )
                {
                    ref = candidate;
                    it.remove();
                    break;
                }
            }
            // Overflow objects and objects from elsewhere end here; they are not added to the
            // available list.
            if( ref == null || ref.get() == null )
            {
                LOGGER.warn("release was called with an object that did not come from this pool: " + inObject);
                return;
            }

            _available.add( inObject );
            // signal another thread that the pool is replenished
            _notEmpty.signal();
        }
        finally
        {
            _poolLock.unlock();
        }
    }

    @Override
    public int getMaxPoolSize()
    {
        return _maxPoolSize;
    }

    @Override
    public int getPoolSize()
    {
        _poolLock.lock();
        try
        {
            // Cleared references stay in _checkedOut until cleanupAbandoned removes them, so they
            // still count here.
            return _available.size() + _checkedOut.size();
        }
        finally
        {
            _poolLock.unlock();
        }
    }

    @Override
    public int getCheckoutCount()
    {
        _poolLock.lock();
        try
        {
            return _checkedOut.size();
        }
        finally
        {
            _poolLock.unlock();
        }
    }

    public int getOverflowCount()
    {
        // Read without the lock because the counter is atomic and updated outside it.
        return _overflowCount.get();
    }

    public int getAvailableCount()
    {
        // Counts slots not yet created as well. For example, a new pool of size 1 reports 1.
        return _maxPoolSize - getCheckoutCount();
    }

    public int getAbandonedCount()
    {
        _poolLock.lock();
        try
        {
            return _abandonedCount;
        }
        finally
        {
            _poolLock.unlock();
        }
    }
}
