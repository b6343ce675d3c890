/*
 * Checks the conversions from double that MeasureType constants perform. The exact integer and
 * long conversions must return whole-number values and reject fractions or out-of-range values
 * with ArithmeticException, and the boolean type maps 1.0 to true and 0.0 to false. Each test also
 * checks the value class the constant reports.
 */
package com.talbero.optimization.rise.objective.measure;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MeasureTypeTest
{
    @Test
    public void testIntegerExact()
    {
        MeasureType<Integer> t = MeasureType.INTEGER_EXACT;
        assertEquals(Integer.class, t.getValueClass());
        assertEquals(  0L, t.convertDouble( 0.0).intValue());
        assertEquals( -1L, t.convertDouble(-1.0).intValue());
        assertEquals(  1L, t.convertDouble( 1.0).intValue());
    }

    @Test(expected = ArithmeticException.class)
    public void testIntegerExactWithDecimal()
    {
        MeasureType<Integer> t = MeasureType.INTEGER_EXACT;
        t.convertDouble(0.5);
    }

    @Test(expected = ArithmeticException.class)
    public void testIntegerExactWithOverflow()
    {
        MeasureType<Integer> t = MeasureType.INTEGER_EXACT;
        // Integer.MAX_VALUE + 1.0 is 2147483648.0, one past the int range, so the exact int
        // conversion must throw rather than wrap.
        t.convertDouble((double) Integer.MAX_VALUE + 1.0);
    }

    @Test
    public void testLongExact()
    {
        MeasureType<Long> t = MeasureType.LONG_EXACT;
        assertEquals(Long.class, t.getValueClass());
        assertEquals(  0L, t.convertDouble(                   0.0).longValue());
        assertEquals( -1L, t.convertDouble(                  -1.0).longValue());
        assertEquals(  1L, t.convertDouble(                   1.0).longValue());
        // The same 2147483648.0 that overflows INTEGER_EXACT fits in a long, so LONG_EXACT must
        // return it unchanged.
        assertEquals(2147483648L, t.convertDouble((double) Integer.MAX_VALUE + 1.0).longValue());
    }

    @Test(expected = ArithmeticException.class)
    public void testLongExactWithDecimal()
    {
        MeasureType<Long> t = MeasureType.LONG_EXACT;
        // Even a tiny fraction such as 0.0001 must be rejected, not rounded.
        t.convertDouble(0.0001);
    }

    @Test
    public void testBooleanMeasureType()
    {
        MeasureType<Boolean> t = MeasureType.BOOLEAN;
        assertEquals(Boolean.class, t.getValueClass());
        assertEquals(true, t.convertDouble(1.0));
        assertEquals(false, t.convertDouble(0.0));
    }
}
