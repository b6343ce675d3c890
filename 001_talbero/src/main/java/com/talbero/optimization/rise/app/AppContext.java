package com.talbero.optimization.rise.app;

import com.talbero.optimization.rise.util.typedkey.ResourceFinder;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.util.function.Supplier;

/**
 * Context for a particular application component. Represents the namespace for the components that are served from the context.
 */
public interface AppContext extends ResourceFinder
{
	/**
	 * Add a resource directly to the context. If a resource already exists for the key, this method will throw an IllegalArgumentException.
	 * @param <T> type of the resource to add
	 * @param inKey key to add the resource to
	 * @param inResource actual resource
	 * @throws IllegalArgumentException if a resource exists that's already mapped to the key
	 */
	<T> void addResource(TypedKey<T> inKey, T inResource);
	
	/**
	 * Add a resource supplier to the context. If a resource named already exists, this method will throw an IllegalArgumentException
	 * @param <T> type of resource
	 * @param inKey key to add resource to
	 * @param inSupplier supplier of the resource
	 * @throws IllegalArgumentException if a resource exists that's already mapped to the key
	 */
	<T> void addResourceSupplier(TypedKey<T> inKey, Supplier<? extends T> inSupplier);
	
	/**
	 * Add a supplier if there's no existing value for the key.
	 * 
	 * @returns true if a supplier was registered for this key
	 * @throws NullPointerException if either arg is null
	 */
	<T> boolean putSupplierIfAbsent(TypedKey<T> inKey, Supplier<? extends T> inSupplier);

	<T> Supplier<T> findResourceSupplier(TypedKey<T> inKey);
	
	/**
	 * @param inKey
	 * @return false if there was no resource for the key; true otherwise
	 */
	boolean removeResource(TypedKey<?> inKey);
	
	/**
	 * Remove the resource for the given key only if it's mapped to the object passed in. (Contract similar to the Map.remove(Object, Object) that takes both arguments.) By design,
	 * will NOT look through the parent chain -- the supplier must be directly available from this AppContext only
	 * 
	 * @param inKey resource key
	 * @param inSupplier only remove if the supplier matches this one
	 * @returns false if the key isn't present or the currently mapped supplier doesn't match
	 */
	boolean removeResource(TypedKey<?> inKey, Supplier<?> inSupplier);

	/**
	 * BasicAppComponentManager.destroy calls this after the component's own destroy, inside a
	 * finally block, so it runs even when the component's destroy throws. BasicAppContext clears
	 * only its own map and leaves the parent context and its resources in place. Callers should
	 * not expect resources to remain findable here afterwards, though parent resources stay
	 * reachable through the parent.
	 */
	void destroy();
}
