/*
 * Checks that IndexedConstraint compares two scores through its wrapped constraint using only the
 * value at its bound index. It also checks that an instance survives a serialization round trip.
 */
package com.talbero.optimization.rise.objective.multi;

import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.objective.measure.AtLeastConstraint;
import com.talbero.optimization.rise.objective.measure.Measure;
import com.talbero.optimization.rise.util.SerializableUtils;
import com.talbero.optimization.riseexamples.tsp.soln.TspRouteLengthMeasure;

import org.junit.Test;

import static org.easymock.EasyMock.createMock;
import static org.easymock.EasyMock.expect;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.verify;
import static org.junit.Assert.assertEquals;

public class IndexedConstraintTest {

  @Test
  public void testCompare() {
    int myIndex = 2;

    ObjectiveScore s1 = createMock(ObjectiveScore.class);
    // Each score expects one read at index 2 only, so a read at any other index fails as an
    // unexpected call.
    expect(s1.getScore(myIndex)).andReturn(8.0);

    ObjectiveScore s2 = createMock(ObjectiveScore.class);
    expect(s2.getScore(myIndex)).andReturn(9.0);

    // The measure has no recorded calls, so comparing must never reach it.
    Measure measure = createMock(Measure.class);

    replay(s1, s2, measure);

    IndexedConstraint constraint = new IndexedConstraint(
            new AtLeastConstraint(measure, 8.5), myIndex);

    // With threshold 8.5, the value 8.0 lies below it and 9.0 above it, and the expected 1 ranks
    // the first score after the second.
    assertEquals(1, constraint.compare(s1, s2));

    verify(s1, s2, measure);
  }

  @Test
  public void testSerialize() throws Exception {
    Measure measure = new TspRouteLengthMeasure();
    IndexedConstraint c1 = new IndexedConstraint(new AtLeastConstraint(measure, 8.5), 2);
    IndexedConstraint c2 = SerializableUtils.copySerializable(c1);

    // Only the index is compared after the copy; the wrapped constraint is not checked.
    assertEquals(c1._index, c2._index);
  }

}
