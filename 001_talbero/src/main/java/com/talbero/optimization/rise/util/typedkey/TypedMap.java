/*
 * A map from typed keys to values, with two static factories that return a BasicTypedMap wrapped
 * around a given map or a new HashMap. Lookups through findResourceOptional go to getValue and
 * come back as an Optional.
 */
package com.talbero.optimization.rise.util.typedkey;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface TypedMap extends TypedKeyGetter, TypedKeyPutter, HasKeys, ResourceFinder {

	static TypedMap create() {
		return create(new HashMap<>(16));
	}

	static TypedMap create(Map inMap) {
		return new BasicTypedMap(inMap);
	}

	default boolean isEmpty() {
		return size() == 0;
	}

	@Override
	default <T> Optional<T> findResourceOptional(TypedKey<T> inKey) {
		// Optional.ofNullable means that a key that is missing and a key stored with null both
		// give an empty Optional.
		return Optional.ofNullable(getValue(inKey));
	}

	void putAllValues(TypedMap inOther);

	void clear();

	boolean remove(TypedKey<?> inKey);

	@Override
	Set<TypedKey<?>> getKeys();

	Map<TypedKey<?>, Object> asValueMap();

	int size();
}
