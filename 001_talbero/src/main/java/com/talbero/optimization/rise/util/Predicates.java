/*
 * Static factories for predicates that can be serialized: the two constants are enum singletons,
 * and the others are lambdas cast to an intersection with Serializable so the generated lambda
 * class is serializable.
 */
package com.talbero.optimization.rise.util;

import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.function.Predicate;

/**
 * Serializable predicates.
 */
public final class Predicates {
    private Predicates() {}

    /**
     * The unchecked cast does no harm because the constant ignores its argument, so one shared
     * instance serves every type parameter.
     */
    @SuppressWarnings("unchecked")
    public static <T> Predicate<T> alwaysTrue() {
        return (Predicate<T>) ConstantPredicate.TRUE;
    }

    @SuppressWarnings("unchecked")
    public static <T> Predicate<T> alwaysFalse() {
        return (Predicate<T>) ConstantPredicate.FALSE;
    }

    public static <T> Predicate<T> isNotNull() {
        return (Predicate<T> & Serializable) o -> o != null;
    }

    /**
     * The negation; serializable when the given predicate is.
     */
    public static <T> Predicate<T> not(final Predicate<T> inPredicate) {
        Preconditions.checkNotNull(inPredicate);
        return (Predicate<T> & Serializable) o -> !inPredicate.test(o);
    }

    /**
     * True for objects whose class is exactly the given one; subclasses and null give false.
     */
    public static Predicate<Object> matchesClass(final Class<?> inClass) {
        Preconditions.checkNotNull(inClass);
        // Compares classes with == rather than isInstance, so matchesClass(Number.class) gives
        // false for an Integer.
        return (Predicate<Object> & Serializable) o -> o != null && o.getClass() == inClass;
    }

    /**
     * As an enum, each constant stays a single instance when read back from a stream.
     */
    enum ConstantPredicate implements Predicate<Object> {
        TRUE(true),
        FALSE(false);

        private final boolean _value;

        ConstantPredicate(final boolean inValue) {
            _value = inValue;
        }

        @Override
        public boolean test(final Object inObject) {
            return _value;
        }
    }
}
