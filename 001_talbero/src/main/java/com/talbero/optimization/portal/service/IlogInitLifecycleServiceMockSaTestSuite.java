/*
 * Tests the real initialize method of IlogInitLifecycleService against partial mocks that stub
 * only the suppression check, initializeIlog and, where listed, recordException. The three cases
 * cover initialization being suppressed, initializeIlog succeeding, and initializeIlog throwing,
 * where the exception must go to recordException together with the same config. The IServerConfig
 * mock has no expectations, so any direct call that initialize makes on it fails the test.
 */
package com.talbero.optimization.portal.service;

import com.talbero.framework.portal.context.server.IServerConfig;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

import org.easymock.EasyMock;

import static org.easymock.EasyMock.createMock;
import static org.easymock.EasyMock.createMockBuilder;
import static org.easymock.EasyMock.eq;
import static org.easymock.EasyMock.expect;
import static org.easymock.EasyMock.expectLastCall;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.verify;

public class IlogInitLifecycleServiceMockSaTestSuite extends TestCase {

    public void testIlogInitializationIsSuppressed() throws Exception {
        IServerConfig mockConfig = createMock(IServerConfig.class);
        // Only the named methods are mocked, so initialize keeps its real body and its calls to
        // the mocked methods are checked against the expectations below.
        IlogInitLifecycleService mockIlogInitService = createMockBuilder(IlogInitLifecycleService.class).addMockedMethod("isIlogInitializationSuppressed").addMockedMethod("initializeIlog").createMock();
        expect(mockIlogInitService.isIlogInitializationSuppressed()).andReturn(Boolean.TRUE).once();
        mockIlogInitService.initializeIlog();
        // A trap rather than a requirement: if initialize calls initializeIlog after being told
        // initialization is suppressed, the AssertionFailedError fails the test, while anyTimes
        // keeps verify from demanding the call.
        expectLastCall().andThrow(new AssertionFailedError()).anyTimes();
        replay(mockIlogInitService, mockConfig);
        mockIlogInitService.initialize(mockConfig);
        verify(mockIlogInitService, mockConfig);
    }

    public void testIlogInitializationSuccessful() throws Exception {
        IServerConfig mockConfig = createMock(IServerConfig.class);
        IlogInitLifecycleService mockIlogInitService = createMockBuilder(IlogInitLifecycleService.class).addMockedMethod("isIlogInitializationSuppressed").addMockedMethod("initializeIlog").addMockedMethod("recordException").createMock();
        expect(mockIlogInitService.isIlogInitializationSuppressed()).andReturn(Boolean.FALSE).once();
        mockIlogInitService.initializeIlog();
        expectLastCall().once();
        mockIlogInitService.recordException((Exception)EasyMock.anyObject(), eq(mockConfig));
        // Success must not reach recordException; any call to it throws and fails the test.
        expectLastCall().andThrow(new AssertionFailedError()).anyTimes();
        replay(mockIlogInitService, mockConfig);
        mockIlogInitService.initialize(mockConfig);
        verify(mockIlogInitService, mockConfig);
    }

    public void testIlogInitializationThrowsException() throws Exception {
        IServerConfig mockConfig = createMock(IServerConfig.class);
        IlogInitLifecycleService mockIlogInitService = createMockBuilder(IlogInitLifecycleService.class).addMockedMethod("isIlogInitializationSuppressed").addMockedMethod("initializeIlog").addMockedMethod("recordException").createMock();
        expect(mockIlogInitService.isIlogInitializationSuppressed()).andReturn(Boolean.FALSE).once();
        mockIlogInitService.initializeIlog();
        // The failure thrown from initializeIlog has to be caught by initialize and passed,
        // exactly once, to recordException along with the same config object.
        expectLastCall().andThrow(new Exception()).once();
        mockIlogInitService.recordException((Exception)EasyMock.anyObject(), eq(mockConfig));
        expectLastCall().once();
        replay(mockIlogInitService, mockConfig);
        mockIlogInitService.initialize(mockConfig);
        verify(mockIlogInitService, mockConfig);
    }
}
