/*
 * Stores each typed key with a supplier, so a value can be fixed or computed on every read; plain
 * values are wrapped, and the no-argument constructor keeps insertion order. getValue calls the
 * supplier on each read, while asValueMap fixes all values at once. Null keys and null suppliers
 * are rejected by checkNotNull, but a null value is stored as a supplier of null.
 */
package com.talbero.optimization.rise.util.typedkey;

import com.google.common.base.Preconditions;
import com.talbero.optimization.rise.util.Suppliers;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * SupplierMap over a plain map; values are wrapped with {@link Suppliers#ofInstance(Object)}.
 */
public class BasicSupplierMap implements SupplierMap, Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<TypedKey<?>, Supplier<?>> _map;

    public BasicSupplierMap() {
        this(new LinkedHashMap<>(16));
    }

    /**
     * The given map is used as the storage, not copied.
     */
    public BasicSupplierMap(final Map<TypedKey<?>, Supplier<?>> inMap) {
        _map = Preconditions.checkNotNull(inMap);
    }

    @Override
    public <T> void putSupplier(final TypedKey<T> inKey, final Supplier<?> inSupplier) {
        _map.put(Preconditions.checkNotNull(inKey), Preconditions.checkNotNull(inSupplier));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Supplier<T> getSupplier(final TypedKey<T> inKey) {
        return (Supplier<T>) _map.get(Preconditions.checkNotNull(inKey));
    }

    @Override
    public <T> boolean putValueIfAbsent(final TypedKey<T> inKey, final T inValue) {
        // Absence is judged by key, so a key whose supplier returns null still blocks the put.
        if (containsKey(inKey)) {
            return false;
        }
        putValue(inKey, inValue);
        return true;
    }

    @Override
    public Map<TypedKey<?>, Supplier<?>> asSupplierMap() {
        // The view cannot be changed through, but it is live: later puts on this map show through
        // it.
        return Collections.unmodifiableMap(_map);
    }

    @Override
    public <T> T getValue(final TypedKey<T> inKey) {
        final Supplier<T> supplier = getSupplier(inKey);
        // A missing supplier means the key is absent, but a present key whose supplier yields null
        // also gives null; containsKey tells the two apart.
        return supplier == null ? null : supplier.get();
    }

    @Override
    public <T> void putValue(final TypedKey<T> inKey, final Object inValue) {
        putSupplier(inKey, Suppliers.ofInstance(inValue));
    }

    @Override
    public boolean containsKey(final TypedKey<?> inKey) {
        return _map.containsKey(Preconditions.checkNotNull(inKey));
    }

    @Override
    public void putAllValues(final TypedMap inOther) {
        // A supplier map hands over its suppliers themselves, so values it computes stay computed
        // on each get here; any other TypedMap is copied as its current values.
        if (inOther instanceof SupplierMap) {
            for (Map.Entry<TypedKey<?>, Supplier<?>> e : ((SupplierMap) inOther).asSupplierMap().entrySet()) {
                putSupplier(e.getKey(), e.getValue());
            }
        } else {
            for (TypedKey<?> k : inOther.getKeys()) {
                putValue(k, inOther.getValue(k));
            }
        }
    }

    @Override
    public void clear() {
        _map.clear();
    }

    @Override
    public boolean remove(final TypedKey<?> inKey) {
        // putSupplier never stores null, so a non-null old supplier means the key was present.
        return _map.remove(Preconditions.checkNotNull(inKey)) != null;
    }

    @Override
    public Set<TypedKey<?>> getKeys() {
        return Collections.unmodifiableSet(_map.keySet());
    }

    /**
     * A snapshot: each supplier is called once.
     */
    @Override
    public Map<TypedKey<?>, Object> asValueMap() {
        // A capacity of twice the size keeps the copy from resizing under the default load factor.
        final Map<TypedKey<?>, Object> values = new LinkedHashMap<>(_map.size() * 2);
        for (Map.Entry<TypedKey<?>, Supplier<?>> e : _map.entrySet()) {
            values.put(e.getKey(), e.getValue().get());
        }
        return values;
    }

    @Override
    public int size() {
        return _map.size();
    }

    @Override
    public String toString() {
        // Lists only the keys, so no supplier is called.
        return getClass().getSimpleName() + _map.keySet();
    }
}
