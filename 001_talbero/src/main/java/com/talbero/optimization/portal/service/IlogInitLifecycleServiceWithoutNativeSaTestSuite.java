/*
 * Runs the ILOG start-up with a mocked server config and checks the root logger's output, captured
 * in a string, for the expected lines.
 */
package com.talbero.optimization.portal.service;

import com.talbero.framework.portal.context.server.IServerConfig;

import java.io.StringWriter;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;

import static org.easymock.EasyMock.createMock;
import static org.easymock.EasyMock.replay;

/**
 * ILOG start-up where the native oplb is not on java.library.path (run by its own surefire
 * execution): the error is logged and start-up goes on.
 */
public class IlogInitLifecycleServiceWithoutNativeSaTestSuite extends TestCase {

    public void testInitializeLogsErrorAndGoesOn() {
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        Logger.getRootLogger().addAppender(appender);
        try {
            IServerConfig config = createMock(IServerConfig.class);
            // Replayed with no recorded expectations, so any call initialize makes on the config
            // throws an AssertionError.
            replay(config);
            new IlogInitLifecycleService().initialize(config);
            assertTrue(log.toString(), log.toString().contains("Loading of System Provided Problem Solution errors: "));
            assertTrue(log.toString(), log.toString().contains("Exception loading native library [oplb]"));
            // The workaround's END line must be missing, so the run did not log the end of that
            // step.
            assertFalse(log.toString(), log.toString().contains("concurrency issue workaround : END"));
        } finally {
            // Detaching the appender in finally keeps later tests' log output out of this writer.
            Logger.getRootLogger().removeAppender(appender);
        }
    }
}
