/*
 * Resource registry that stores suppliers for typed keys in its own map and falls back to an
 * optional parent context on lookups. Reads search this map first and then the parent chain, while
 * adds and removals touch only this map. Adding a key that is already visible anywhere in the
 * chain is rejected. Every overriding method is synchronized on this instance.
 */
package com.talbero.optimization.rise.app;

import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.util.typedkey.SupplierMap;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.util.Optional;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

/**
 * Simple implementation of the AppContext interface. Supports parentage to search for resources or suppliers in
 * parent contexts as well.
 */
public class BasicAppContext implements AppContext
{
	private static final Logger LOGGER = Logger.getLogger(BasicAppContext.class);
	
	private static final String ALREADY_EXISTS = "resource for this key already exists: %s";
	
	private final AppContext _parent;
	
	private final SupplierMap _map;

	public BasicAppContext()
	{
		this(null, SupplierMap.create());
	}
	
	public BasicAppContext(SupplierMap inMap)
	{
		this(null, inMap);
	}
	
	public BasicAppContext(AppContext inParentContext)
	{
		this(inParentContext, SupplierMap.create());
	}

	protected BasicAppContext(AppContext inParentContext, SupplierMap inMap)
	{
		_parent = inParentContext;
		_map = inMap;
	}
	
	@Override
	public synchronized boolean containsKey(TypedKey<?> inKey)
	{
		// A key visible only in a parent counts too, which is what makes the add methods refuse to
		// shadow inherited keys.
		return _map.containsKey(inKey) || (_parent != null && _parent.containsKey(inKey));
	}
	
	@Override
	public synchronized <T> Optional<T> findResourceOptional(TypedKey<T> inKey)
	{
		Supplier<T> supplier = _map.getSupplier(inKey);
		
		if (supplier == null)
		{
			if (_parent != null)
			{
				// A missing local supplier hands the whole lookup to the parent; with no parent
				// the result is empty rather than an exception.
				return _parent.findResourceOptional(inKey);
			}
			else
			{
				return Optional.empty();
			}
		}
		
		//could still be null
		return Optional.ofNullable(supplier.get());
	}

	@Override
	public synchronized <T> Supplier<T> findResourceSupplier(TypedKey<T> inKey)
	{
		Supplier<T> supplier = _map.getSupplier(inKey);

		if (supplier == null)
		{
			if (_parent != null)
			{
				return _parent.findResourceSupplier(inKey);
			}
			
			// Unlike findResourceOptional, a key absent from the whole chain throws
			// IllegalArgumentException.
			throw cannotLocateResource(inKey);
		}
		
		return supplier;
	}
	
	@Override
	public synchronized <T> void addResource(TypedKey<T> inKey, T inResource)
	{
		Preconditions.checkArgument(!containsKey(inKey), ALREADY_EXISTS, inKey);
		
		if (LOGGER.isTraceEnabled())
		{
			LOGGER.trace("addResource: " + inKey + ", " + inResource);
		}

		_map.putValue(inKey, inResource);
	}

	@Override
	public synchronized <T> void addResourceSupplier(TypedKey<T> inKey, Supplier<? extends T> inSupplier)
	{
		Preconditions.checkArgument(!containsKey(inKey), ALREADY_EXISTS, inKey);
		
		if (LOGGER.isTraceEnabled())
		{
			LOGGER.trace("addResourceSupplier: " + inKey + ", " + inSupplier);
		}

		_map.putSupplier(inKey, inSupplier);
	}

	@Override
	public synchronized <T> boolean putSupplierIfAbsent(TypedKey<T> inKey, Supplier<? extends T> inSupplier)
	{
		Preconditions.checkNotNull(inKey);
		Preconditions.checkNotNull(inSupplier);
		
		// If the key is present anywhere in the chain, including a parent, nothing is registered
		// and the result is false.
		boolean contains = containsKey(inKey);
		
		if (contains)
		{
			return false;
		}

		if (LOGGER.isTraceEnabled())
		{
			LOGGER.trace("putSupplier: " + inKey + ", " + inSupplier);
		}

		_map.putSupplier(inKey, inSupplier);
		
		return true;
	}
	
	@Override
	public synchronized boolean removeResource(TypedKey<?> inKey)
	{
		// Only the local map is touched; a key held only by a parent is not removed here.
		boolean removed = _map.remove(inKey);
		
		if (removed)
		{
			if (LOGGER.isTraceEnabled())
			{
				LOGGER.trace("removeResource: " + inKey);
			}
		}
		
		return removed;
	}
	
	@Override
	public synchronized boolean removeResource(TypedKey<?> inKey, Supplier<?> inSupplier)
	{
		Supplier<?> s = _map.getSupplier(inKey);
		
		// The comparison is by identity against the local mapping only, so an equal but distinct
		// supplier does not match.
		return s == inSupplier && removeResource(inKey);
	}

	@Override
	public synchronized void destroy()
	{
		// Clears only the local entries; the parent is left intact.
		_map.clear();
	}
	
	private static IllegalArgumentException cannotLocateResource(TypedKey<?> inKey)
	{
		return new IllegalArgumentException("cannot locate resource: " + inKey);
	}
}
