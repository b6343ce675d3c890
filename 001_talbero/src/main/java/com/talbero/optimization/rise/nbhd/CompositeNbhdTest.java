/*
 * Tests CompositeNbhd with EasyMock mocks: isProductive must ask every member once and record each
 * answer, and generateMoves must then forward only to members flagged productive. Each test calls
 * isProductive before generateMoves because the flags are set only there.
 */
package com.talbero.optimization.rise.nbhd;

import com.google.common.collect.Lists;
import com.talbero.optimization.rise.search.evaluation.NbhdEvaluator;

import static junit.framework.Assert.assertFalse;
import static junit.framework.Assert.assertTrue;

import static org.easymock.EasyMock.anyObject;
import static org.easymock.EasyMock.createMock;
import static org.easymock.EasyMock.eq;
import static org.easymock.EasyMock.expect;
import static org.easymock.EasyMock.expectLastCall;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.verify;

import org.junit.Test;

public class CompositeNbhdTest {

	@Test
	public void testNoProductiveNbhds() {

		Nbhd nbhd1 = createMock(Nbhd.class);
		Nbhd nbhd2 = createMock(Nbhd.class);
		NbhdEvaluator evaluator = createMock(NbhdEvaluator.class);

		// No generateMoves expectation is recorded, so forwarding to either member, or touching
		// the evaluator, would fail the test.
		expect(nbhd1.isProductive(anyObject())).andReturn(false).once();
		expect(nbhd2.isProductive(anyObject())).andReturn(false).once();
		replay(nbhd1, nbhd2, evaluator);

		Nbhd composite = CompositeNbhd.join("myNbhd", nbhd1, nbhd2);
		// With both flags false, Booleans.contains finds no true and the composite reports
		// unproductive; null works as the solution because the mocks ignore it.
		assertFalse(composite.isProductive(null));
		composite.generateMoves(null, evaluator);

		verify(nbhd1, nbhd2, evaluator);
	}

	@Test
	public void testTwoProductiveNbhds() {

		Nbhd nbhd1 = createMock(Nbhd.class);
		Nbhd nbhd2 = createMock(Nbhd.class);
		NbhdEvaluator evaluator = createMock(NbhdEvaluator.class);

		expect(nbhd1.isProductive(anyObject())).andReturn(true).once();
		expect(nbhd2.isProductive(anyObject())).andReturn(true).once();
		// eq(evaluator) checks that the composite hands its own evaluator straight through to each
		// member.
		nbhd1.generateMoves(anyObject(), eq(evaluator));
		expectLastCall().once();
		nbhd2.generateMoves(anyObject(), eq(evaluator));
		expectLastCall().once();
		replay(nbhd1, nbhd2, evaluator);

		Nbhd composite = CompositeNbhd.join("myNbhd", nbhd1, nbhd2);
		assertTrue(composite.isProductive(null));
		composite.generateMoves(null, evaluator);

		verify(nbhd1, nbhd2, evaluator);
	}

	@Test
	public void testMixProductiveNbhds() {

		Nbhd nbhd1 = createMock(Nbhd.class);
		Nbhd nbhd2 = createMock(Nbhd.class);
		Nbhd nbhd3 = createMock(Nbhd.class);
		NbhdEvaluator evaluator = createMock(NbhdEvaluator.class);

		// Only the middle member is productive, so the flag array becomes {false, true, false} and
		// exactly one generateMoves call, on nbhd2, is expected.
		expect(nbhd1.isProductive(anyObject())).andReturn(false).once();
		expect(nbhd2.isProductive(anyObject())).andReturn(true).once();
		expect(nbhd3.isProductive(anyObject())).andReturn(false).once();
		nbhd2.generateMoves(anyObject(), eq(evaluator));
		expectLastCall().once();

		replay(nbhd1, nbhd2, nbhd3, evaluator);

		// Uses the Collection overload of join, which copies the list into an array in the same
		// order.
		Nbhd composite = CompositeNbhd.join("myNbhd", Lists.newArrayList(nbhd1, nbhd2, nbhd3));
		assertTrue(composite.isProductive(null));
		composite.generateMoves(null, evaluator);

		verify(nbhd1, nbhd2, nbhd3, evaluator);
	}
}
