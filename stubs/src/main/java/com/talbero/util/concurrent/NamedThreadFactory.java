/*
 * Stand-in for the host framework's NamedThreadFactory (the host can't be had; see README):
 * threads of the given factory, named after the given name and a count.
 */
package com.talbero.util.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private final ThreadFactory _delegate;
    private final String _name;
    private final AtomicInteger _count = new AtomicInteger();

    public NamedThreadFactory(ThreadFactory inDelegate, String inName) {
        _delegate = inDelegate;
        _name = inName;
    }

    @Override
    public Thread newThread(Runnable inRunnable) {
        Thread thread = _delegate.newThread(inRunnable);
        thread.setName(_name + "-" + _count.incrementAndGet());
        return thread;
    }
}
