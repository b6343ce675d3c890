/*
 * Stores optional properties in a map from string keys to arbitrary objects. It offers a typed
 * getter, a check that a key holds a value of a given type, and bulk merging from another
 * instance.
 */
package com.talbero.optimization.portal.solver.ilog;

import com.talbero.optimization.portal.api.ilog.IOptionalProperties;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * @see com.talbero.optimization.portal.api.ilog.IOptionalProperties
 */
public class BasicOptionalProperties implements IOptionalProperties, Serializable
{

	// ---------------------------------------
	// IOptionalProperties Interface
	// ---------------------------------------

	public <T> T getOptionalProperty(@NotNull String inKey)
	{
		// The cast is unchecked, so a value of the wrong type surfaces as ClassCastException where
		// the caller uses the result. A missing key returns null.
		return (T)_map.get(inKey);
	}

	public void setOptionalProperty(@NotNull String inKey, @NotNull Object inValue)
	{
		_map.put(inKey, inValue);
	}

	public boolean containsOptionalProperty(String inKey, Class<?> inExpectedType)
	{
		// Returns false for a missing key or a null value, since isInstance(null) is false.
		return inExpectedType.isInstance(_map.get(inKey));
	}

	public void setAllOptionalProperties(@NotNull BasicOptionalProperties inOptionalProperties)
	{
		// Where both maps hold the same key, the argument's value overwrites this one's. The value
		// objects themselves are shared between the two maps, not duplicated.
		_map.putAll(inOptionalProperties._map);
	}

	// ---------------------------------------
	// java.lang.Object Properties
	// ---------------------------------------

	@Override
	public String toString()
	{
		return "BasicOptionalProperties" + "{" +
				"_map=" + _map +
				'}';
	}


	// ---------------------------------------
	// Data Members
	// ---------------------------------------

	private final Map<String, Object> _map;

	public BasicOptionalProperties()
	{
		_map = new HashMap<String, Object>();
	}
}
