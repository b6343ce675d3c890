/*
 * Tests CycleNbhdStrategy.nextNbhd with mock neighborhoods passed straight to the constructor, so
 * init and the structure pool are not involved.
 */
package com.talbero.optimization.rise.nbhd.strategy;

import com.talbero.optimization.rise.nbhd.Nbhd;

import java.util.Collections;

import static junit.framework.Assert.assertNull;
import static junit.framework.Assert.assertSame;

import static org.easymock.EasyMock.anyObject;
import static org.easymock.EasyMock.createMock;
import static org.easymock.EasyMock.expect;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.verify;

import org.junit.Test;

public class CycleNbhdStrategyTest {

	@Test
	public void testCallIsProductive() {

		Nbhd nbhd = createMock(Nbhd.class);
		// once() checks that the first productive neighborhood is returned without any further
		// productivity check.
		expect(nbhd.isProductive(anyObject())).andReturn(true).once();
		replay(nbhd);

		CycleNbhdStrategy strategy = new CycleNbhdStrategy(Collections.singleton(nbhd));
		assertSame(nbhd, strategy.nextNbhd(null));

		verify(nbhd);
	}

	@Test
	public void testNoProductiveNbhds() {

		Nbhd nbhd = createMock(Nbhd.class);
		expect(nbhd.isProductive(anyObject())).andReturn(false).anyTimes();
		replay(nbhd);

		for( int i = 0; i < 3; i++ ) {
			// For sizes 0, 1 and 2, each call tries every neighborhood once and returns null; with
			// size 0 the loop never runs, so the empty cycle iterator is never advanced.
			CycleNbhdStrategy strategy = new CycleNbhdStrategy(Collections.nCopies(i, nbhd));
			assertNull(strategy.nextNbhd(null));
		}

		verify(nbhd);
	}
}
