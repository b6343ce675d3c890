package com.talbero.optimization.rise.util.typedkey;

import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.Objects;

/**
 * A named key for values of type T. Two keys are equal when their names and value classes are
 * equal; the index, which a key may carry to mark a slot (e.g. a measure's position), is ignored.
 */
public final class TypedKey<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String _name;
    private final Class<?> _valueClass;
    /**
     * -1 when the key carries no index.
     */
    private final int _index;

    private TypedKey(final String inName, final Class<?> inValueClass, final int inIndex) {
        _name = Preconditions.checkNotNull(inName);
        _valueClass = Preconditions.checkNotNull(inValueClass);
        _index = inIndex;
    }

    public static <T> TypedKey<T> create(final String inName, final Class<? super T> inValueClass) {
        return new TypedKey<>(inName, inValueClass, -1);
    }

    /**
     * The key is named after the class.
     */
    public static <T> TypedKey<T> forClass(final Class<T> inValueClass) {
        return create(inValueClass.getName(), inValueClass);
    }

    public static TypedKey<String> stringKey(final String inName) {
        return create(inName, String.class);
    }

    public static TypedKey<Integer> integerKey(final String inName) {
        return create(inName, Integer.class);
    }

    public static TypedKey<Long> longKey(final String inName) {
        return create(inName, Long.class);
    }

    public static TypedKey<Double> doubleKey(final String inName) {
        return create(inName, Double.class);
    }

    public static TypedKey<Boolean> booleanKey(final String inName) {
        return create(inName, Boolean.class);
    }

    public static TypedKey<Object> untyped(final String inName) {
        return create(inName, Object.class);
    }

    public String getName() {
        return _name;
    }

    public Class<?> getValueClass() {
        return _valueClass;
    }

    /**
     * @throws ClassCastException if the value is not of the key's value class
     */
    @SuppressWarnings("unchecked")
    public T castValue(final Object inValue) {
        return (T) _valueClass.cast(inValue);
    }

    /**
     * A copy of this key carrying the given index; it stays equal to this key.
     */
    public TypedKey<T> withIndex(final int inIndex) {
        return new TypedKey<>(_name, _valueClass, inIndex);
    }

    public int getIndex() {
        return _index;
    }

    @Override
    public boolean equals(final Object inOther) {
        if (this == inOther) {
            return true;
        }
        if (!(inOther instanceof TypedKey)) {
            return false;
        }
        final TypedKey<?> other = (TypedKey<?>) inOther;
        return _name.equals(other._name) && _valueClass.equals(other._valueClass);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_name, _valueClass);
    }

    @Override
    public String toString() {
        return "TypedKey{" + _name + ", " + _valueClass.getSimpleName() + '}';
    }
}
