/*
 * Base for components whose init stores the given context, rejecting null, before calling the
 * initSub hook; other lifecycle callbacks do nothing by default, and resource lookups go to the
 * stored context, so they need init to have run first.
 */
package com.talbero.optimization.rise.app;

import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.util.typedkey.ResourceFinder;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.util.Optional;

public abstract class AbstractAppComponent implements AppComponentLifecycle, ResourceFinder
{
	protected AppContext _appContext;
	
	@Override
	public final void init(AppContext inContext)
	{
		_appContext = Preconditions.checkNotNull(inContext);
		initSub(inContext);
	}
	
	/**
	 * Override point that runs after the context field is set.
	 */
	protected void initSub(AppContext inContext)
	{
	}
	
	@Override
	public void start()
	{
	}

	@Override
	public void childStarted(Object inChild)
	{
	}

	@Override
	public void stop()
	{
	}

	@Override
	public void destroy()
	{
	}

	@Override
	public final boolean containsKey(TypedKey<?> inKey)
	{
		return _appContext.containsKey(inKey);
	}

	@Override
	public final <T> Optional<T> findResourceOptional(TypedKey<T> inKey)
	{
		return _appContext.findResourceOptional(inKey);
	}
}
