/*
 * Exercises PredicateStopCondition through the StopCondition interface with a false predicate, a
 * predicate that turns true, a pending thread interrupt and explicit stop flags. Each test checks
 * that a stop, once reached, stays reached and that the first reason is kept.
 */
package com.talbero.optimization.rise.search.counts;

import com.talbero.optimization.rise.util.Predicates;

import java.util.function.Predicate;

import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.Test;

public class PredicateStopConditionTest {

    @Test
    public void testNotStopped() {
        StopCondition c = createStopCondition(Predicates.alwaysFalse());
        SearchCounters counters = new MutableSearchCounters();
        Assert.assertFalse(c.isStopped(counters));
    }

    @Test
    public void testPredicate() {
        Predicate<SearchCounters> p = EasyMock.createMock(Predicate.class);
        // The strict mock allows exactly two calls, so the third isStopped must return true from
        // the stored reason without calling the predicate again.
        EasyMock.expect(p.test(EasyMock.anyObject())).andReturn(false).andReturn(true);
        EasyMock.replay(p);
        StopCondition c = createStopCondition(p);
        SearchCounters counters = new MutableSearchCounters();
        Assert.assertFalse(c.isStopped(counters));
        Assert.assertTrue(c.isStopped(counters));
        Assert.assertTrue(c.isStopped(counters));
        EasyMock.verify(p);
    }

    @Test
    public void testInterruptedThread() {
        // The predicate is always true, yet the reason names the interrupt, because the interrupt
        // check runs before the predicate.
        StopCondition c = createStopCondition(Predicates.alwaysTrue());
        SearchCounters counters = new MutableSearchCounters();
        try {
            Thread.currentThread().interrupt();
            Assert.assertTrue(c.isStopped(counters));
            Assert.assertTrue(c.getStopReason().contains("interrupt"));
        } finally {
            // Clears the interrupt flag so later tests on this thread are not stopped.
            Thread.interrupted();
        }
    }

    @Test
    public void testSetStopFlag() {
        StopCondition c = createStopCondition(Predicates.alwaysTrue());
        SearchCounters counters = new MutableSearchCounters();
        c.setStopFlag("reasonA");
        Assert.assertTrue(c.isStopped(counters));
        Assert.assertTrue(c.getStopReason().contains("reasonA"));
        // compareAndSet only fills an empty reason, so reasonA survives this second call.
        c.setStopFlag("reasonB");
        Assert.assertTrue(c.isStopped(counters));
        Assert.assertTrue(c.getStopReason().contains("reasonA"));
    }

    StopCondition createStopCondition(Predicate<SearchCounters> inPredicate) {
        return new PredicateStopCondition(inPredicate);
    }

}
