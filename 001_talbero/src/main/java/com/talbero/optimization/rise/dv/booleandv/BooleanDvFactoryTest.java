/*
 * Checks that a factory built with a false default yields distinct instances that each start
 * false.
 */
package com.talbero.optimization.rise.dv.booleandv;

import org.junit.Assert;
import org.junit.Test;

public class BooleanDvFactoryTest {

    @Test
    public void testCreateDv() {
        final BooleanDvFactory factory = createFactory();

        final BooleanDv dv1 = factory.createDv();
        Assert.assertFalse(dv1._value);

        final BooleanDv dv2 = factory.createDv();
        Assert.assertFalse(dv2._value);

        Assert.assertNotSame(dv1, dv2);
    }

    /**
     * Protected, so a subclass test can supply a differently built factory.
     */
    protected BooleanDvFactory createFactory() {
        return new BooleanDvFactory("myDv", 0, false);
    }
}
