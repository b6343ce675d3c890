/*
 * Tests for `WeightedScaling`: which object the factory returns for weights 12, 0 and 1, that the
 * measure comes from the wrapped scaling, and that the weight multiplies the output. Each mock is
 * replayed with only the calls the code may make, so `verify` fails if the code calls anything
 * else on the scaling.
 */
package com.talbero.optimization.rise.objective.multi;

import com.talbero.optimization.rise.objective.measure.Measure;
import com.talbero.optimization.rise.objective.measure.Scaling;
import com.talbero.optimization.rise.objective.measure.ZeroScaling;

import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.Test;

import static org.easymock.EasyMock.expect;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.verify;

public class WeightedScalingSaTestSuite {

  @Test
  public void testCreate() {
    Scaling mockScaling = EasyMock.createMock(Scaling.class);

    // No expectations are recorded, so the factory must not call the scaling when the weight is
    // 12.
    replay(mockScaling);

    WeightedScaling scaling = (WeightedScaling) WeightedScaling.create(mockScaling, 12);

    Assert.assertSame(mockScaling, scaling._scaling);
    Assert.assertEquals(12, scaling._weight, 0);

    verify(mockScaling);
  }

  @Test
  public void testCreateZero() {
    Scaling mockScaling = EasyMock.createMock(Scaling.class);
    Measure mockMeasure = EasyMock.createMock(Measure.class);

    // Exactly one `getMeasure` call is expected, the one used to build the `ZeroScaling`.
    expect(mockScaling.getMeasure()).andReturn(mockMeasure);

    replay(mockMeasure, mockScaling);

    Scaling scaling = WeightedScaling.create(mockScaling, 0);

    Assert.assertTrue(scaling instanceof ZeroScaling);

    verify(mockMeasure, mockScaling);
  }

  @Test
  public void testCreateOne() {
    Scaling mockScaling = EasyMock.createMock(Scaling.class);

    replay(mockScaling);

    Scaling scaling = WeightedScaling.create(mockScaling, 1);

    // Weight 1 gives back the same instance, with no wrapper and no calls on the mock.
    Assert.assertSame(mockScaling, scaling);

    verify(mockScaling);
  }

  @Test
  public void testGetMeasure() {
    Scaling mockScaling = EasyMock.createMock(Scaling.class);
    Measure mockMeasure = EasyMock.createMock(Measure.class);

    expect(mockScaling.getMeasure()).andReturn(mockMeasure);

    replay(mockMeasure, mockScaling);

    WeightedScaling scaling = new WeightedScaling(mockScaling, 3.8);

    Assert.assertSame(mockMeasure, scaling.getMeasure());

    verify(mockMeasure, mockScaling);
  }

  @Test
  public void testApplyAsDouble() {
    double input = 1.8;
    double output = 3.5;
    Scaling mockScaling = EasyMock.createMock(Scaling.class);
    expect(mockScaling.applyAsDouble(input)).andReturn(output);

    replay(mockScaling);

    double weight = 12;

    WeightedScaling scaling = new WeightedScaling(mockScaling, weight);

    // 3.5 × 12 = 42. The mock answers only for input 1.8, which shows the input is passed through
    // unscaled.
    Assert.assertEquals(output * weight, scaling.applyAsDouble(input), 0);

    verify(mockScaling);
  }

}
