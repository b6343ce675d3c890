/*
 * Checks that ImmutableSearchCounters rejects both mutating calls with
 * UnsupportedOperationException and that snapshot hands back the very same instance.
 */
package com.talbero.optimization.rise.search.counts;

import com.talbero.optimization.rise.search.iteration.IterationRecord;

import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.Test;

public class ImmutableSearchCountersTest {

    @Test(expected = UnsupportedOperationException.class)
    public void testUpdateThrows() {
        SearchCounters c = create();
        // The mock is replayed with no expectations, so the test would also fail if update read
        // anything from the record before throwing.
        IterationRecord i = EasyMock.createMock(IterationRecord.class);
        EasyMock.replay(i);
        c.update(i);
    }

    @Test(expected = UnsupportedOperationException.class)
    public void testResetThrows() {
        SearchCounters c = create();
        c.resetCounters();
    }

    @Test
    public void testSnapshot() {
        SearchCounters c = create();
        SearchCounters c2 = c.snapshot();
        Assert.assertSame(c, c2);
    }

    ImmutableSearchCounters create() {
        return new ImmutableSearchCounters(1,2,3,4,5);
    }

}
