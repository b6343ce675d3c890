/*
 * Stand-in for the host framework's BaseTestCase (the host can't be had; see README): a JUnit 3
 * test case with the host's test user (user "test" at the global scope).
 */
package com.talbero.framework.test;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;

import junit.framework.TestCase;

public abstract class BaseTestCase extends TestCase {

    private static final UserContext TEST_USER = new UserContext(1L, "test");

    protected BaseTestCase(String inName) {
        super(inName);
    }

    public UserContext getTestUser() {
        return TEST_USER;
    }

    /**
     * Fails with the message and the collector's messages when it holds an error.
     */
    public void assertTrueResponseSuccess(String inMessage, MessageCollector inMessageCollector) {
        assertFalse(inMessage + ": " + inMessageCollector, inMessageCollector.hasError());
    }
}
