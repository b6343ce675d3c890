/*
 * Drives each component node through its lifecycle. It picks the node's context class from the
 * supplier's visibility and instantiates the component. On init it copies the supplier's resources
 * into the context before the component's own init, then registers the component under its locator
 * key. Start tells the parent component that the child started, and destroy clears the node's
 * context even if the component's destroy throws. Only components implementing
 * AppComponentLifecycle get callbacks; plain objects are still created, may be registered under a
 * locator key, and are reported to their parent.
 */
package com.talbero.optimization.rise.app;

import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.util.typedkey.SupplierMap;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.util.Map;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

/**
 * Basic implementation of AppComponentManager, which handles most of the common lifecycle methods and logging the basic events.
 * 
 */
public class BasicAppComponentManager implements AppComponentManager
{
	private static final Logger LOGGER = Logger.getLogger(BasicAppComponentManager.class);
	
	@Override
	public AppContext createAppContext(ComponentSupplier inSupplier, AppContext inParentContext)
	{
		// Any visibility other than SHARED and HIDDEN reaches the default throw.
		switch (inSupplier.getVisibility())
		{
			case SHARED:
				return new RollbackAppContext(inParentContext);
			case HIDDEN:
				return new BasicAppContext(inParentContext);
			default:
				throw new IllegalArgumentException("unrecognized visibility type: " + inSupplier);
		}
	}

	/**
	 * Base method calls inSupplier.createComponent(); Subclasses may want to wrap the instantiation call with tracing or serialization if appropriate.
	 * 
	 * @see com.talbero.optimization.rise.app.AppComponentManager#createComponent(com.talbero.optimization.rise.app.ComponentSupplier)
	 */
	@Override
	public Object createComponent(ComponentSupplier inSupplier)
	{
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("createComponent() " + inSupplier);
		}

		Object component = inSupplier.createComponent();
		// A supplier that returns null fails here with NullPointerException, so no null component
		// is left on the node.
		return Preconditions.checkNotNull(component);
	}

	@Override
	public void init(AppNode inNode)
	{
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("entering init() " + inNode);
		}

		Object component = Preconditions.checkNotNull(inNode.getComponent());
		AppContext context = Preconditions.checkNotNull(inNode.getAppContext());

		// Order matters: copied resources are visible to the component's init, and the locator key
		// is added only afterwards. A locator key that matches a copied key makes addResource
		// throw.
		copyResourcesToContext(inNode);
		if (component instanceof AppComponentLifecycle)
		{
			((AppComponentLifecycle) component).init(context);
		}
		addLocatorKey(inNode);
	}

	protected void copyResourcesToContext(AppNode inAppNode)
	{
		ComponentSupplier supplier = inAppNode.getSupplier();
		SupplierMap map = supplier.getComponentResources();
		AppContext context = inAppNode.getAppContext();

		for (Map.Entry<TypedKey<?>, Supplier<?>> e : map.asSupplierMap().entrySet())
		{
			// The raw cast lets the wildcard key and supplier pair type-check; a key already
			// visible in the context makes the add throw IllegalArgumentException.
			context.addResourceSupplier((TypedKey) e.getKey(), e.getValue());
		}
	}

	/**
	 * If the ComponentSupplier has a locator key, add the Component as a resource to the AppContext using this locator key. 
	 * 
	 * @param inAppNode contains relevant information about the component.
	 */
	protected void addLocatorKey(AppNode inAppNode)
	{
		ComponentSupplier info = inAppNode.getSupplier();
		TypedKey<?> locatorKey = info.getLocatorKey();
		if (locatorKey != null)
		{
			AppContext context = inAppNode.getAppContext();
			Object component = inAppNode.getComponent();

			context.addResource((TypedKey) locatorKey, component);
		}
	}

	@Override
	public void start(AppNode inNode)
	{
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("entering start() " + inNode);
		}

		Object component = inNode.getComponent();
		if (component instanceof AppComponentLifecycle)
		{
			((AppComponentLifecycle) component).start();
		}

		// Runs even for plain components, so a parent learns of every started child; with a null
		// parent nothing is notified.
		notifyChildStarted(inNode.getParent(), component);
	}

	protected void notifyChildStarted(AppNode inParentNode, Object inComponent)
	{
		if (inParentNode != null)
		{
			Object parentComponent = inParentNode.getComponent();
			if (parentComponent instanceof AppComponentLifecycle)
			{
				((AppComponentLifecycle) parentComponent).childStarted(inComponent);
			}
		}
	}

	@Override
	public void stop(AppNode inNode)
	{
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("entering stop() " + inNode);
		}

		Object component = inNode.getComponent();
		if (component instanceof AppComponentLifecycle)
		{
			((AppComponentLifecycle) component).stop();
		}
	}

	@Override
	public void destroy(AppNode inNode)
	{
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("entering destroy() " + inNode);
		}

		Object component = inNode.getComponent();
		try
		{
			if (component instanceof AppComponentLifecycle)
			{
				((AppComponentLifecycle) component).destroy();
			}
		}
		finally
		{
			// Sits in finally so the context is cleared even when the component's destroy throws;
			// that exception still propagates.
			inNode.getAppContext().destroy();
		}
	}
}
