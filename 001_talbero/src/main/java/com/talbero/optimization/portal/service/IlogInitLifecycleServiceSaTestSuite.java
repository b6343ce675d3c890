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
 * ILOG start-up with the native oplb stand-in on java.library.path.
 */
public class IlogInitLifecycleServiceSaTestSuite extends TestCase {

    public void testInitializeLogsStartAndEnd() {
        StringWriter log = new StringWriter();
        Logger.getRootLogger().addAppender(new WriterAppender(new SimpleLayout(), log));
        IServerConfig config = createMock(IServerConfig.class);
        replay(config);
        new IlogInitLifecycleService().initialize(config);
        assertTrue(log.toString(), log.toString().contains("concurrency issue workaround : START"));
        assertTrue(log.toString(), log.toString().contains("concurrency issue workaround : END"));
    }
}
