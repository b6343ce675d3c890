package com.talbero.optimization.rise.util.typedkey;

import java.util.Map;
import java.util.function.Supplier;

/**
 * A typed map that holds a supplier for each key; a value is read by calling its supplier.
 * Keys and suppliers must not be null, and keys keep their insertion order.
 */
public interface SupplierMap extends TypedMap {

    static SupplierMap create() {
        return new BasicSupplierMap();
    }

    /**
     * Stores the supplier without calling it, replacing any earlier one.
     */
    <T> void putSupplier(TypedKey<T> inKey, Supplier<?> inSupplier);

    /**
     * Null when there is no supplier for the key.
     */
    <T> Supplier<T> getSupplier(TypedKey<T> inKey);

    /**
     * @return false, and nothing is stored, if the key already has a supplier
     */
    <T> boolean putValueIfAbsent(TypedKey<T> inKey, T inValue);

    /**
     * Read-only view of the keys and their suppliers.
     */
    Map<TypedKey<?>, Supplier<?>> asSupplierMap();
}
