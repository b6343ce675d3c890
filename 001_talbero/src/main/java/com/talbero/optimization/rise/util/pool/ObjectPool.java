package com.talbero.optimization.rise.util.pool;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A pool of reusable objects: acquire one, use it, release it.
 */
public interface ObjectPool<T> {
    T acquire() throws InterruptedException, TimeoutException;

    /**
     * Waits at most the given time for an object.
     *
     * @throws TimeoutException if none became available in time
     */
    T acquire(long inTime, TimeUnit inUnit) throws InterruptedException, TimeoutException;

    void release(T inObject);

    int getMaxPoolSize();

    int getPoolSize();

    int getCheckoutCount();
}
