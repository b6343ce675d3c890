/*
 * Wraps the default thread factory of Executors and renames each thread it creates with the prefix
 * and a running number.
 */
package com.talbero.optimization.rise.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads prefix-1, prefix-2, ...
 */
public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory _delegate = Executors.defaultThreadFactory();
    private final AtomicInteger _count = new AtomicInteger();
    private final String _prefix;

    public NamedThreadFactory(final String inPrefix) {
        _prefix = inPrefix;
    }

    @Override
    public Thread newThread(final Runnable inRunnable) {
        final Thread thread = _delegate.newThread(inRunnable);
        // incrementAndGet makes numbering start at 1 and stay distinct across concurrent calls;
        // prefix "search" gives search-1, then search-2.
        thread.setName(_prefix + '-' + _count.incrementAndGet());
        return thread;
    }
}
