/*
 * Unit tests for BasicAppComponentManager that drive each lifecycle step against EasyMock mocks of
 * AppNode and AppComponentLifecycle. Real BasicAppContext instances are used where resource
 * lookups must actually work. Each test records the expected calls, switches the mocks to replay,
 * invokes the manager and then verifies, so an unexpected or missing callback fails the test.
 * Subclasses can override createAppComponentManager to run the same checks against another
 * manager.
 */
package com.talbero.optimization.rise.app;

import com.talbero.optimization.rise.util.Suppliers;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.util.function.Supplier;

import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.Test;

public class BasicAppComponentManagerTest
{
	/**
	 * Shared keys; each test builds fresh contexts, so reusing the keys across tests does not
	 * collide.
	 */
	static final TypedKey<String> KEY_A = TypedKey.stringKey("KEY_A");
	static final TypedKey<String> KEY_B = TypedKey.stringKey("KEY_B");

	protected BasicAppComponentManager createAppComponentManager()
	{
		return new BasicAppComponentManager();
	}

	@Test
	public void testCreateAppContext()
	{
		BasicComponentSupplier supplier = new BasicComponentSupplier();
		AppComponentManager manager = createAppComponentManager();

		// The same supplier is reused with only its visibility switched, so each assertion checks
		// the context class chosen for one visibility value.
		supplier.setVisibility(ComponentSupplier.Visibility.SHARED);
		AppContext parent = new BasicAppContext();
		AppContext context = manager.createAppContext(supplier, parent);
		Assert.assertTrue(context instanceof RollbackAppContext);

		supplier.setVisibility(ComponentSupplier.Visibility.HIDDEN);
		AppContext parent2 = new BasicAppContext();
		AppContext context2 = manager.createAppContext(supplier, parent2);
		Assert.assertTrue(context2 instanceof BasicAppContext);

		// Checks HIDDEN isolation: a resource added to the child is not visible in the parent,
		// while the parent's resource is visible through the child.
		context2.addResource(KEY_A, "some string");
		parent2.addResource(KEY_B, "yes");

		Assert.assertFalse(parent2.containsKey(KEY_A));
		Assert.assertTrue(context2.containsKey(KEY_B));
	}

	@Test
	public void testCreateComponent()
	{
		BasicComponentSupplier supplier = new BasicComponentSupplier();
		AppComponentManager manager = createAppComponentManager();

		// createComponent must hand back exactly the supplier's instance, as assertSame checks.
		supplier.setComponentSupplier(Suppliers.ofInstance(this));
		Object component = manager.createComponent(supplier);
		Assert.assertSame(this, component);
	}

	@Test(expected = IllegalArgumentException.class)
	public void testCreateComponentException()
	{
		BasicComponentSupplier supplier = new BasicComponentSupplier();
		AppComponentManager manager = createAppComponentManager();

		// An exception from the component supplier propagates unchanged out of createComponent.
		supplier.setComponentSupplier(() ->
		{
			throw new IllegalArgumentException();
		});
		manager.createComponent(supplier);
	}

	@Test
	public void testComponentInit()
	{
		// This is a non-strict mock: expected calls may come in any order, and unexpected ones
		// throw at call time.
		AppComponentLifecycle mockComponent = EasyMock.createMock(AppComponentLifecycle.class);
		ComponentSupplier supplier = new BasicComponentSupplier().withComponentSupplier(Suppliers.ofInstance(mockComponent)).withComponentName("myComponent");
		AppContext context = new BasicAppContext();
		AppNode mockNode = EasyMock.createMock(AppNode.class);

		// anyTimes lets the manager query the node as often as it needs; only the component's init
		// call is strictly expected.
		EasyMock.expect(mockNode.getSupplier()).andReturn(supplier).anyTimes();
		EasyMock.expect(mockNode.getComponent()).andReturn(mockComponent).anyTimes();
		EasyMock.expect(mockNode.getAppContext()).andReturn(context).anyTimes();
		// Records the expected init call with the real context while the mock is still in record
		// state.
		mockComponent.init(context);
		EasyMock.expectLastCall();

		EasyMock.replay(mockNode, mockComponent);

		AppComponentManager manager = createAppComponentManager();
		manager.init(mockNode);

		EasyMock.verify(mockNode, mockComponent);
	}

	@Test
	public void testComponentInitThrowsException()
	{
		AppComponentLifecycle mockComponent = EasyMock.createMock(AppComponentLifecycle.class);
		ComponentSupplier supplier = new BasicComponentSupplier().withComponentSupplier(Suppliers.ofInstance(mockComponent)).withComponentName("myComponent");
		AppContext context = new BasicAppContext();
		AppNode mockNode = EasyMock.createMock(AppNode.class);

		EasyMock.expect(mockNode.getSupplier()).andReturn(supplier).anyTimes();
		EasyMock.expect(mockNode.getComponent()).andReturn(mockComponent).anyTimes();
		EasyMock.expect(mockNode.getAppContext()).andReturn(context).anyTimes();
		mockComponent.init(context);
		// The component's init throws, and the catch below checks that the manager lets that
		// IllegalStateException escape without wrapping it in another type.
		EasyMock.expectLastCall().andThrow(new IllegalStateException("ABC"));

		EasyMock.replay(mockNode, mockComponent);

		AppComponentManager manager = createAppComponentManager();

		try
		{
			manager.init(mockNode);
			Assert.fail("should have thrown exception");
		}
		catch (IllegalStateException e)
		{
			Assert.assertTrue(e.getMessage().contains("ABC"));
		}

		// Verifying after the exception confirms that init was actually invoked on the component.
		EasyMock.verify(mockNode, mockComponent);
	}

	@Test
	public void testCopyResourcesToContext()
	{
		AppContext appContext = new BasicAppContext();
		// This mock is replayed but has no expected calls, so any get() during copying would fail,
		// proving suppliers are registered without being invoked.
		@SuppressWarnings("unchecked")
		Supplier<String> mockResourceSupplier = EasyMock.createMock(Supplier.class);
		AppComponentLifecycle mockComponent = EasyMock.createMock(AppComponentLifecycle.class);

		// KEY_A gets a supplier and KEY_B a plain value, covering both ways a component resource
		// can be declared.
		BasicComponentSupplier componentSupplier = new BasicComponentSupplier()
				.withResource(KEY_A, mockResourceSupplier)
				.withResource(KEY_B, "ABC");

		AppNode mockNode = EasyMock.createMock(AppNode.class);
		EasyMock.expect(mockNode.getComponent()).andReturn(mockComponent).anyTimes();
		EasyMock.expect(mockNode.getAppContext()).andReturn(appContext).anyTimes();
		EasyMock.expect(mockNode.getSupplier()).andReturn(componentSupplier).anyTimes();

		EasyMock.replay(mockResourceSupplier, mockNode);
		
		BasicAppComponentManager manager = createAppComponentManager();
		manager.copyResourcesToContext(mockNode);

		// assertSame shows that the supplier object itself is stored, while KEY_B's plain value is
		// reachable through findResource.
		Assert.assertSame(mockResourceSupplier, appContext.findResourceSupplier(KEY_A));
		Assert.assertEquals("ABC", appContext.findResource(KEY_B));

		EasyMock.verify(mockResourceSupplier, mockNode);
	}

	@Test
	public void testInitCallsCopyResources()
	{
		BasicComponentSupplier supplier = new BasicComponentSupplier()
				.withResource(KEY_A, "some string");
		
		AppNode mockNode = EasyMock.createMock(AppNode.class);
		
		AppComponentLifecycle mockComponent = EasyMock.createMock(AppComponentLifecycle.class);
		AppContext context = new BasicAppContext();
		
		EasyMock.expect(mockNode.getSupplier()).andReturn(supplier).anyTimes();
		EasyMock.expect(mockNode.getComponent()).andReturn(mockComponent).anyTimes();
		EasyMock.expect(mockNode.getAppContext()).andReturn(context).anyTimes();
		
		mockComponent.init(context);
		// The answer runs inside the component's init, proving the resources are already copied at
		// that moment rather than only after init returns.
		EasyMock.expectLastCall().andAnswer(() -> {
			Assert.assertTrue("context should contain " + KEY_A, context.containsKey(KEY_A));
			return null;
		});
		
		EasyMock.replay(mockComponent, mockNode);
		
		AppComponentManager manager = createAppComponentManager();
		manager.init(mockNode);
		
		EasyMock.verify(mockComponent, mockNode);
	}
	
	@Test
	public void testComponentStart()
	{
		AppNode node = EasyMock.createMock(AppNode.class);
		AppComponentLifecycle component = EasyMock.createMock(AppComponentLifecycle.class);

		// once() makes verify fail unless start looks up the parent exactly one time; the null
		// parent means no childStarted call is made.
		EasyMock.expect(node.getParent()).andReturn(null).once();
		EasyMock.expect(node.getComponent()).andReturn(component).anyTimes();
		
		component.start();

		EasyMock.replay(node, component);

		AppComponentManager manager = createAppComponentManager();
		manager.start(node);

		EasyMock.verify(component, node);
	}

	@Test
	public void testComponentStop()
	{
		AppNode node = EasyMock.createMock(AppNode.class);
		AppComponentLifecycle component = EasyMock.createMock(AppComponentLifecycle.class);

		// stop needs only the component; any lookup of the parent or the context would be an
		// unexpected call and fail.
		EasyMock.expect(node.getComponent()).andReturn(component).anyTimes();
		
		component.stop();

		EasyMock.replay(node, component);

		AppComponentManager manager = createAppComponentManager();
		manager.stop(node);

		EasyMock.verify(component, node);
	}

	@Test
	public void testComponentDestroy()
	{
		AppContext appContext = EasyMock.createMock(AppContext.class);
		AppNode node = EasyMock.createMock(AppNode.class);
		AppComponentLifecycle component = EasyMock.createMock(AppComponentLifecycle.class);

		// Both the component's destroy and the context's destroy are expected, so skipping either
		// one fails verify.
		EasyMock.expect(node.getAppContext()).andReturn(appContext).anyTimes();
		EasyMock.expect(node.getComponent()).andReturn(component).anyTimes();
		
		component.destroy();
		appContext.destroy();

		EasyMock.replay(node, component, appContext);

		AppComponentManager manager = createAppComponentManager();
		manager.destroy(node);

		EasyMock.verify(component, node, appContext);
	}

	/**
	 * If destroy() throws an exception, the AppContext should still be destroyed
	 */
	@Test
	public void testComponentDestroyException()
	{
		AppContext appContext = EasyMock.createMock(AppContext.class);
		AppNode node = EasyMock.createMock(AppNode.class);
		AppComponentLifecycle component = EasyMock.createMock(AppComponentLifecycle.class);

		EasyMock.expect(node.getAppContext()).andReturn(appContext).anyTimes();
		EasyMock.expect(node.getComponent()).andReturn(component).anyTimes();
		
		component.destroy();
		// Although the component's destroy throws, appContext.destroy stays expected, so verify
		// proves that the finally block still ran.
		EasyMock.expectLastCall().andThrow(new IllegalStateException("ABC"));
		appContext.destroy();

		EasyMock.replay(node, component, appContext);

		try
		{
			AppComponentManager manager = createAppComponentManager();
			manager.destroy(node);
			Assert.fail("should have thrown exception");
		}
		catch(IllegalStateException e)
		{
			Assert.assertTrue(e.getMessage().contains("ABC"));
		}

		EasyMock.verify(component, node, appContext);
	}
	
	@Test
	public void testChildStarted() throws Exception
	{
		AppNode parentNode = EasyMock.createMock(AppNode.class);
		AppNode childNode = EasyMock.createMock(AppNode.class);
		AppComponentLifecycle parentComponent = EasyMock.createMock(AppComponentLifecycle.class);
		AppComponentLifecycle childComponent = EasyMock.createMock(AppComponentLifecycle.class);
		
		// The child node points to a parent whose component must receive childStarted with the
		// child's component as its argument.
		EasyMock.expect(childNode.getParent()).andReturn(parentNode).anyTimes();
		EasyMock.expect(parentNode.getComponent()).andReturn(parentComponent).anyTimes();
		EasyMock.expect(childNode.getComponent()).andReturn(childComponent).anyTimes();
		
		childComponent.start();
		parentComponent.childStarted(childComponent);
		
		EasyMock.replay(parentNode, childNode, parentComponent, childComponent);
		
		AppComponentManager manager = createAppComponentManager();
		// start is called on the child only; the parent node is reached through getParent.
		manager.start(childNode);

		EasyMock.verify(parentNode, childNode, parentComponent, childComponent);
	}
	
	/**
	 * should be able to register a plain object as a child component with its parent
	 */
	@Test
	public void testChildStartedPlainObject() throws Exception
	{
		AppNode parentNode = EasyMock.createMock(AppNode.class);
		AppNode childNode = EasyMock.createMock(AppNode.class);
		AppComponentLifecycle parentComponent = EasyMock.createMock(AppComponentLifecycle.class);
		//not an AppComponentLifecycle component
		Object childComponent = new Object();
		
		EasyMock.expect(childNode.getParent()).andReturn(parentNode).anyTimes();
		EasyMock.expect(parentNode.getComponent()).andReturn(parentComponent).anyTimes();
		EasyMock.expect(childNode.getComponent()).andReturn(childComponent).anyTimes();

		// Only the parent gets a callback; the plain child receives no start call but is still
		// reported to its parent.
		parentComponent.childStarted(childComponent);
		
		EasyMock.replay(parentNode, childNode, parentComponent);
		
		AppComponentManager manager = createAppComponentManager();
		manager.start(childNode);

		EasyMock.verify(parentNode, childNode, parentComponent);
	}
}
