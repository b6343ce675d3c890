/*
 * Checks that IndexedScaling orders two scores by the scaled values read at its bound index, and
 * that an instance can be copied by serialization.
 */
package com.talbero.optimization.rise.objective.multi;

import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.objective.measure.Measure;
import com.talbero.optimization.rise.objective.measure.MultiplyScaling;
import com.talbero.optimization.rise.util.SerializableUtils;
import com.talbero.optimization.riseexamples.tsp.soln.TspRouteLengthMeasure;

import org.junit.Test;

import static org.easymock.EasyMock.createMock;
import static org.easymock.EasyMock.expect;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.verify;
import static org.junit.Assert.assertEquals;

public class IndexedScalingTest {

  @Test
  public void testCompare() {
    int myIndex = 2;

    ObjectiveScore s1 = createMock(ObjectiveScore.class);
    expect(s1.getScore(myIndex)).andReturn(8.0);

    ObjectiveScore s2 = createMock(ObjectiveScore.class);
    expect(s2.getScore(myIndex)).andReturn(9.0);

    Measure measure = createMock(Measure.class);

    replay(s1, s2, measure);

    // The expected -1 means the scaled 8.0 orders before the scaled 9.0. The measure mock has no
    // recorded calls, so compare must not touch it.
    IndexedScaling scaling = new IndexedScaling(new MultiplyScaling(measure, 2.0), myIndex);

    assertEquals(-1, scaling.compare(s1, s2));

    verify(s1, s2, measure);
  }

  @Test
  public void testSerialize() throws Exception {
    Measure measure = new TspRouteLengthMeasure();
    IndexedScaling s1 = new IndexedScaling(new MultiplyScaling(measure, 8.5), 2);
    IndexedScaling s2 = SerializableUtils.copySerializable(s1);

    // Only the index is checked after the round trip.
    assertEquals(s1._index, s2._index);
  }
}
