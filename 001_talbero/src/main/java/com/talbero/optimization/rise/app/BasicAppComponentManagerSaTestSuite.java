/*
 * Tests BasicAppComponentManager through the AppComponentManager interface, mostly with EasyMock
 * mocks of AppNode, AppComponentLifecycle and AppContext. Each mock-based test follows the same
 * order: record the expected calls, call replay, run one manager method, then call verify to check
 * that each expected call happened. The tests cover context creation by visibility and component
 * creation from a supplier. They also cover init copying a supplier's resources into the node's
 * context before the component's init, start notifying the parent, stop, destroy also destroying
 * the context, and exceptions reaching the caller. Every test gets its manager from one protected
 * factory.
 */
package com.talbero.optimization.rise.app;

import com.talbero.optimization.rise.util.Suppliers;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.util.function.Supplier;

import org.junit.Test;

import static org.easymock.EasyMock.createMock;
import static org.easymock.EasyMock.expect;
import static org.easymock.EasyMock.expectLastCall;
import static org.easymock.EasyMock.replay;
import static org.easymock.EasyMock.verify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BasicAppComponentManagerSaTestSuite {

    final static TypedKey<String> KEY_A = TypedKey.stringKey("KEY_A");
    final static TypedKey<String> KEY_B = TypedKey.stringKey("KEY_B");

    /**
     * A subclass suite can override this to run every test against another manager.
     */
    protected BasicAppComponentManager createAppComponentManager() {
        return new BasicAppComponentManager();
    }

    @Test
    public void testCreateAppContext() {
        BasicComponentSupplier supplier = new BasicComponentSupplier();
        AppComponentManager manager = createAppComponentManager();

        // With SHARED visibility, the manager is expected to return a RollbackAppContext.
        supplier.setVisibility(ComponentSupplier.Visibility.SHARED);

        AppContext parent = new BasicAppContext();
        AppContext context = manager.createAppContext(supplier, parent);
        assertTrue(context instanceof RollbackAppContext);

        supplier.setVisibility(ComponentSupplier.Visibility.HIDDEN);

        parent = new BasicAppContext();
        context = manager.createAppContext(supplier, parent);
        // With HIDDEN visibility, a BasicAppContext layered over the parent is expected. Resources
        // added to the child stay out of the parent, but a resource added to the parent after
        // creation is still visible through the child.
        assertTrue(context instanceof BasicAppContext);
        context.addResource(KEY_A, "some string");
        parent.addResource(KEY_B, "yes");
        assertFalse(parent.containsKey(KEY_A));
        assertTrue(context.containsKey(KEY_B));
    }

    @Test
    public void testCreateComponent() {
        BasicComponentSupplier supplier = new BasicComponentSupplier();
        AppComponentManager manager = createAppComponentManager();

        supplier.setComponentSupplier(Suppliers.ofInstance(this));
        Object component = manager.createComponent(supplier);
        // The supplier returns this test object, so createComponent must return that same instance
        // and not a copy.
        assertSame(this, component);
    }

    @Test(expected = IllegalArgumentException.class)
    public void testCreateComponentException() {
        BasicComponentSupplier supplier = new BasicComponentSupplier();
        AppComponentManager manager = createAppComponentManager();

        // The supplier throws, and the test expects the manager to let this
        // IllegalArgumentException propagate.
        supplier.setComponentSupplier(() -> {
            throw new IllegalArgumentException();
        });
        manager.createComponent(supplier);
    }

    @Test
    public void testComponentInit() {
        // createMock is not a nice mock, so any call that was not recorded fails the test.
        AppComponentLifecycle mockComponent = createMock(AppComponentLifecycle.class);

        ComponentSupplier supplier = new BasicComponentSupplier()
                .withComponentSupplier(Suppliers.ofInstance(mockComponent))
                .withComponentName("myComponent");

        AppContext context = new BasicAppContext();
        AppNode mockNode = createMock(AppNode.class);
        // anyTimes lets the manager call these getters as often as it needs, including not at all.
        expect(mockNode.getSupplier()).andReturn(supplier).anyTimes();
        expect(mockNode.getComponent()).andReturn(mockComponent).anyTimes();
        expect(mockNode.getAppContext()).andReturn(context).anyTimes();

        // Calling init on the mock before replay only records the expectation, and verify at the
        // end fails if the manager never made the call.
        mockComponent.init(context); // main point of this test
        expectLastCall();

        replay(mockNode, mockComponent);

        AppComponentManager manager = createAppComponentManager();
        manager.init(mockNode);

        verify(mockNode, mockComponent);
    }

    @Test
    public void testComponentInitThrowsException() {
        AppComponentLifecycle mockComponent = createMock(AppComponentLifecycle.class);

        ComponentSupplier supplier = new BasicComponentSupplier()
                .withComponentSupplier(Suppliers.ofInstance(mockComponent))
                .withComponentName("myComponent");

        AppContext context = new BasicAppContext();
        AppNode mockNode = createMock(AppNode.class);
        expect(mockNode.getSupplier()).andReturn(supplier).anyTimes();
        expect(mockNode.getComponent()).andReturn(mockComponent).anyTimes();
        expect(mockNode.getAppContext()).andReturn(context).anyTimes();

        mockComponent.init(context); // main point of this test
        // init throws, and the manager must surface an IllegalStateException whose message still
        // contains "ABC".
        expectLastCall().andThrow(new IllegalStateException("ABC"));

        replay(mockNode, mockComponent);

        AppComponentManager manager = createAppComponentManager();

        try {
            manager.init(mockNode);
            fail("should have thrown exception");

        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains("ABC"));
        }

        // Even though an exception was thrown, verify still confirms that the manager called init
        // before it failed.
        verify(mockNode, mockComponent);
    }

    @Test
    public void testCopyResourcesToContext() {
        AppContext appContext = new BasicAppContext();
        // No calls are recorded on this supplier before replay, so any get() on it fails. The
        // manager must therefore store the supplier itself and not call it.
        Supplier<String> mockResourceSupplier = createMock(Supplier.class);
        AppComponentLifecycle mockComponent = createMock(AppComponentLifecycle.class);
        BasicComponentSupplier componentSupplier = new BasicComponentSupplier()
                .withResource(KEY_A, mockResourceSupplier)
                .withResource(KEY_B, "ABC");

        AppNode mockNode = createMock(AppNode.class);
        expect(mockNode.getComponent()).andReturn(mockComponent).anyTimes();
        expect(mockNode.getAppContext()).andReturn(appContext).anyTimes();
        expect(mockNode.getSupplier()).andReturn(componentSupplier).anyTimes();

        replay(mockResourceSupplier, mockNode);

        BasicAppComponentManager manager = createAppComponentManager();
        manager.copyResourcesToContext(mockNode);

        assertSame(mockResourceSupplier, appContext.findResourceSupplier(KEY_A));
        // KEY_B was added as a plain value, so the context must return it directly.
        assertEquals("ABC", appContext.findResource(KEY_B));
        verify(mockResourceSupplier, mockNode);
    }

    @Test
    public void testInitCallsCopyResources() {
        BasicComponentSupplier supplier = new BasicComponentSupplier()
                .withResource(KEY_A, "some string");

        AppNode mockNode = createMock(AppNode.class);
        AppComponentLifecycle mockComponent = createMock(AppComponentLifecycle.class);
        AppContext context = new BasicAppContext();

        expect(mockNode.getSupplier()).andReturn(supplier).anyTimes();
        expect(mockNode.getComponent()).andReturn(mockComponent).anyTimes();
        expect(mockNode.getAppContext()).andReturn(context).anyTimes();

        mockComponent.init(context);
        // The answer runs inside init, which proves that resources are copied before the
        // component's init runs. It returns null because init is void.
        expectLastCall().andAnswer(() -> {
            assertTrue("context should contain " + KEY_A, context.containsKey(KEY_A));
            return null;
        });

        replay(mockComponent, mockNode);

        AppComponentManager manager = createAppComponentManager();
        manager.init(mockNode);

        verify(mockComponent, mockNode);

    }

    @Test
    public void testComponentStart() {
        AppNode node = createMock(AppNode.class);
        AppComponentLifecycle component = createMock(AppComponentLifecycle.class);

        // once() means start must ask for the parent exactly once. A null parent means no parent
        // can be notified.
        expect(node.getParent()).andReturn(null).once();
        expect(node.getComponent()).andReturn(component).anyTimes();

        component.start(); // main point of this test
        replay(node, component);

        AppComponentManager manager = createAppComponentManager();
        manager.start(node);

        verify(component, node);
    }

    @Test
    public void testComponentStop() {
        AppNode node = createMock(AppNode.class);
        AppComponentLifecycle component = createMock(AppComponentLifecycle.class);

        // Only getComponent is stubbed, so stop must not touch the parent or the context, because
        // those calls were not recorded.
        expect(node.getComponent()).andReturn(component).anyTimes();

        component.stop(); // main point of this test
        replay(node, component);

        AppComponentManager manager = createAppComponentManager();
        manager.stop(node);

        verify(component, node);
    }

    @Test
    public void testComponentDestroy() {
        AppContext appContext = createMock(AppContext.class);
        AppNode node = createMock(AppNode.class);
        AppComponentLifecycle component = createMock(AppComponentLifecycle.class);

        expect(node.getAppContext()).andReturn(appContext).anyTimes();
        expect(node.getComponent()).andReturn(component).anyTimes();

        component.destroy(); // main point of this test
        // destroy must destroy both the component and the node's context.
        appContext.destroy();

        replay(node, component, appContext);

        AppComponentManager manager = createAppComponentManager();
        manager.destroy(node);

        verify(component, node, appContext);
    }

    @Test
    public void testComponentDestroyException() {
        AppContext appContext = createMock(AppContext.class);
        AppNode node = createMock(AppNode.class);
        AppComponentLifecycle component = createMock(AppComponentLifecycle.class);

        expect(node.getAppContext()).andReturn(appContext).anyTimes();
        expect(node.getComponent()).andReturn(component).anyTimes();

        component.destroy(); // main point of this test
        // The component's destroy throws, but appContext.destroy is still expected. The verify
        // call below therefore requires the context to be destroyed even when the component fails,
        // and the exception must still reach the caller.
        expectLastCall().andThrow(new IllegalStateException("ABC"));
        appContext.destroy();

        replay(node, component, appContext);

        try {
            AppComponentManager manager = createAppComponentManager();
            manager.destroy(node);
            fail("should have thrown exception");

        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains("ABC"));
        }

        verify(component, node, appContext);
    }

    @Test
    public void testChildStarted() throws Exception {
        AppNode parentNode = createMock(AppNode.class);
        AppNode childNode = createMock(AppNode.class);
        AppComponentLifecycle parentComponent = createMock(AppComponentLifecycle.class);
        AppComponentLifecycle childComponent = createMock(AppComponentLifecycle.class);

        // Both calls below are required, but createMock does not check order, so this test does
        // not prove that the child starts before the parent is notified.
        expect(childNode.getParent()).andReturn(parentNode).anyTimes();
        expect(parentNode.getComponent()).andReturn(parentComponent).anyTimes();
        expect(childNode.getComponent()).andReturn(childComponent).anyTimes();

        childComponent.start(); // child is started
        parentComponent.childStarted(childComponent); // parent is notified

        replay(parentNode, childNode, parentComponent, childComponent);

        AppComponentManager manager = createAppComponentManager();
        manager.start(childNode);

        verify(parentNode, childNode, parentComponent, childComponent);
    }

    @Test
    public void testChildStartedPlainObject() throws Exception {
        AppNode parentNode = createMock(AppNode.class);
        AppNode childNode = createMock(AppNode.class);
        AppComponentLifecycle parentComponent = createMock(AppComponentLifecycle.class);
        // A plain Object has no start, so only the parent's childStarted is expected, and it
        // receives the plain object.
        Object childComponent = new Object();

        expect(childNode.getParent()).andReturn(parentNode).anyTimes();
        expect(parentNode.getComponent()).andReturn(parentComponent).anyTimes();
        expect(childNode.getComponent()).andReturn(childComponent).anyTimes();

        parentComponent.childStarted(childComponent); // parent is notified

        replay(parentNode, childNode, parentComponent);

        AppComponentManager manager = createAppComponentManager();
        manager.start(childNode);

        verify(parentNode, childNode, parentComponent);
    }
}
