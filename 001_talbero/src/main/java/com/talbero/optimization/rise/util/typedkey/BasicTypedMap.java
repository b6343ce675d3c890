/*
 * Keeps typed keys mapped straight to their values in the given map, rejecting null keys and
 * allowing null values. getValue casts without a check, so it relies on each key's type parameter
 * matching what putValue stored under it.
 */
package com.talbero.optimization.rise.util.typedkey;

import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * TypedMap storing the values directly in a plain map.
 */
public class BasicTypedMap implements TypedMap, Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<TypedKey<?>, Object> _map;

    /**
     * The given map is used as the storage, not copied.
     */
    public BasicTypedMap(final Map<TypedKey<?>, Object> inMap) {
        _map = Preconditions.checkNotNull(inMap);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getValue(final TypedKey<T> inKey) {
        // Returns null both for an absent key and for a key stored with null.
        return (T) _map.get(Preconditions.checkNotNull(inKey));
    }

    @Override
    public <T> void putValue(final TypedKey<T> inKey, final Object inValue) {
        _map.put(Preconditions.checkNotNull(inKey), inValue);
    }

    @Override
    public boolean containsKey(final TypedKey<?> inKey) {
        return _map.containsKey(Preconditions.checkNotNull(inKey));
    }

    @Override
    public void putAllValues(final TypedMap inOther) {
        // Copies the other map's current values, whatever kind of TypedMap it is.
        for (TypedKey<?> k : inOther.getKeys()) {
            putValue(k, inOther.getValue(k));
        }
    }

    @Override
    public void clear() {
        _map.clear();
    }

    @Override
    public boolean remove(final TypedKey<?> inKey) {
        // Presence is tested first because a key mapped to null makes remove return null, which
        // cannot tell present from absent.
        final boolean present = containsKey(inKey);
        _map.remove(inKey);
        return present;
    }

    @Override
    public Set<TypedKey<?>> getKeys() {
        return Collections.unmodifiableSet(_map.keySet());
    }

    @Override
    public Map<TypedKey<?>, Object> asValueMap() {
        // A live view that cannot be changed through, unlike the one-time copy BasicSupplierMap
        // returns.
        return Collections.unmodifiableMap(_map);
    }

    @Override
    public int size() {
        return _map.size();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + _map;
    }
}
