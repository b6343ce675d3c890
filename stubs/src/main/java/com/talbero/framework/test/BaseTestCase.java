/*
 * Stand-in for the host framework's BaseTestCase (the host can't be had; see README): the JUnit 3
 * base of the host's tests.
 */
package com.talbero.framework.test;

import junit.framework.TestCase;

public abstract class BaseTestCase extends TestCase {

    public BaseTestCase(String inName) {
        super(inName);
    }
}
