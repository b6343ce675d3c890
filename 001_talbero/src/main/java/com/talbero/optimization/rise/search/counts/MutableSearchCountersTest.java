/*
 * Drives MutableSearchCounters with EasyMock nice mocks of IterationRecord, whose unrecorded calls
 * return zero or false, and checks the counters after scripted update calls. Timing tests sleep
 * between updates and assert lower bounds, because update reads the system clock itself. Snapshot
 * and reset tests compare against the live object or against zero.
 */
package com.talbero.optimization.rise.search.counts;

import com.talbero.optimization.rise.search.iteration.IterationRecord;

import org.junit.Assert;
import org.junit.Test;

import static java.lang.System.currentTimeMillis;
import static org.easymock.EasyMock.createNiceMock;
import static org.easymock.EasyMock.expect;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.verify;

public class MutableSearchCountersTest {

    @Test
    public void testEmptyObject() {
        assertAllZero(new MutableSearchCounters());
    }

    /**
     * Time since best is derived as reference time plus runtime minus best time, so it reads zero
     * both on a new object and right after reset.
     */
    protected void assertAllZero(SearchCounters inCounters) {
        Assert.assertEquals(0, inCounters.getIterationCount());
        Assert.assertEquals(0, inCounters.getEvaluationCount());
        Assert.assertEquals(0, inCounters.getIterationsSinceBest());
        Assert.assertEquals(0, inCounters.getMillisSinceBest());
        Assert.assertEquals(0, inCounters.getRuntimeMillis());
    }

    @Test
    public void testGetIterationCount() {
        MutableSearchCounters c = new MutableSearchCounters();
        // Nothing is recorded, so each update sees a candidate count of zero and no new top score,
        // and only the iteration counter moves.
        IterationRecord r = createNiceMock(IterationRecord.class);
        replay(r);
        c.update(r);
        Assert.assertEquals(1, c.getIterationCount());
        c.update(r);
        Assert.assertEquals(2, c.getIterationCount());
        verify(r);
    }

    @Test
    public void testGetEvaluationCount() {
        MutableSearchCounters c = new MutableSearchCounters();
        IterationRecord r = createNiceMock(IterationRecord.class);
        // Update adds the scripted counts in turn: 34 after the first call, then 34 + 16 = 50
        // after the second.
        expect(r.getCandidateCount()).andReturn(34).andReturn(16);
        replay(r);
        c.update(r);
        Assert.assertEquals(34, c.getEvaluationCount());
        c.update(r);
        Assert.assertEquals(50, c.getEvaluationCount());
        verify(r);
    }

    @Test
    public void testGetRuntimeMillis() throws InterruptedException {

        long mark = currentTimeMillis();
        MutableSearchCounters c = new MutableSearchCounters();
        IterationRecord r = createNiceMock(IterationRecord.class);
        replay(r);

        // Test the first update
        Thread.sleep(30L);
        // Elapsed is measured before update, so the runtime computed inside update is at least as
        // large; without resetCounters the reference time is zero, which still satisfies the
        // bound.
        long elapsed = currentTimeMillis() - mark;
        c.update(r);
        Assert.assertTrue(c.getRuntimeMillis() >= elapsed);

        // Test the second one
        Thread.sleep(30L);
        elapsed = currentTimeMillis() - mark;
        c.update(r);
        Assert.assertTrue(c.getRuntimeMillis() >= elapsed);
        verify(r);

    }

    @Test
    public void testGetIterationsSinceBest() {
        MutableSearchCounters c = new MutableSearchCounters();
        IterationRecord r = createNiceMock(IterationRecord.class);
        // The script true, false, false, true gives counts 0, 1, 2 and back to 0, since a new top
        // score resets the count and any other iteration adds one.
        expect(r.isNewTopScore()).andReturn(true).andReturn(false).andReturn(false).andReturn(true);
        replay(r);

        // We expect zero since best when
        // first iteration is in new best mode
        c.update(r);
        Assert.assertEquals(0, c.getIterationsSinceBest());

        // We expect one since best after the first iteration without a new best
        c.update(r);
        Assert.assertEquals(1, c.getIterationsSinceBest());

        // Same, now at the second one since best
        c.update(r);
        Assert.assertEquals(2, c.getIterationsSinceBest());

        // And zero just after a new best
        c.update(r);
        Assert.assertEquals(0, c.getIterationsSinceBest());

        verify(r);

    }

    @Test
    public void testMillisSinceBest() throws InterruptedException {
        MutableSearchCounters c = new MutableSearchCounters();
        IterationRecord r = createNiceMock(IterationRecord.class);
        expect(r.isNewTopScore()).andReturn(true).andReturn(false).andReturn(false).andReturn(true);
        replay(r);
        Thread.sleep(20L);

        // We expect zero since best when
        // first iteration is in new best mode
        c.update(r);
        // Exactly zero, because on a new top score update stores as best time the same clock
        // reading it used for runtime, so reference plus runtime minus best cancels out.
        Assert.assertEquals(0, c.getMillisSinceBest());
        Thread.sleep(20L);

        // One pause has passed since the best
        c.update(r);
        // The bound is below the 20 ms sleep, so coarse clock resolution does not fail the check.
        Assert.assertTrue(c.getMillisSinceBest() >= 15L);
        Thread.sleep(20L);

        // Two pauses have passed since the best
        c.update(r);
        // Two sleeps have passed since the best time was stored, hence the 30 ms bound.
        Assert.assertTrue(c.getMillisSinceBest() >= 30L);

        // And zero just after a new best
        c.update(r);
        Assert.assertEquals(0, c.getMillisSinceBest());

        verify(r);
    }

    @Test
    public void testSnapshot() throws InterruptedException {

        MutableSearchCounters c = new MutableSearchCounters();
        IterationRecord r = createNiceMock(IterationRecord.class);
        expect(r.getCandidateCount()).andReturn(20);
        replay(r);
        Thread.sleep(20L);
        c.update(r);

        // Get the snapshot and compare values
        SearchCounters c2 = c.snapshot();
        Assert.assertNotSame(c, c2);
        Assert.assertEquals(c.getIterationCount(),c2.getIterationCount());
        Assert.assertEquals(c.getRuntimeMillis(), c2.getRuntimeMillis());
        Assert.assertEquals(c.getEvaluationCount(), c2.getEvaluationCount());
        Assert.assertEquals(c.getMillisSinceBest(), c2.getMillisSinceBest());
        Assert.assertEquals(c.getIterationsSinceBest(), c2.getIterationsSinceBest());
        verify(r);

    }

    @Test(expected = UnsupportedOperationException.class)
    public void testSnapshotImmutable() {
        MutableSearchCounters c = new MutableSearchCounters();
        // The snapshot throws before touching its argument, so passing null is enough.
        c.snapshot().update(null);
    }

    @Test
    public void testResetCounters() throws InterruptedException {

        MutableSearchCounters c = new MutableSearchCounters();
        IterationRecord r = createNiceMock(IterationRecord.class);
        expect(r.getCandidateCount()).andReturn(20);
        replay(r);
        Thread.sleep(20L);
        c.update(r);
        // Reset stores a fresh reference time and copies it into the best time, undoing the update
        // above.
        c.resetCounters();
        assertAllZero(c);

        verify(r);
    }
}
