package com.talbero.optimization.rise.util;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.primitives.Primitives;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Supplier factories. Every supplier and function returned here is Serializable; it serializes
 * as long as what it holds (instance, arguments, wrapped supplier) does.
 */
public final class Suppliers {
    private Suppliers() {}

    /**
     * Always returns the given instance, which may be null.
     */
    public static <T> Supplier<T> ofInstance(final T inInstance) {
        return new InstanceSupplier<>(inInstance);
    }

    /**
     * Calls the public no-argument constructor on every get.
     *
     * @throws IllegalArgumentException if the class has no such constructor
     */
    public static <T> Supplier<T> newInstance(final Class<T> inClass) {
        return fromConstructor(inClass);
    }

    /**
     * Calls the constructor with the given arguments on every get. Arguments that don't fit the
     * constructor make get throw IllegalArgumentException.
     */
    public static <T> Supplier<T> fromConstructor(final Constructor<T> inConstructor, final Object... inArgs) {
        return new ConstructorSupplier<>(inConstructor, inArgs);
    }

    /**
     * Chooses the public constructor whose parameters accept the runtime types of the arguments
     * (a null argument fits any reference parameter).
     *
     * @throws IllegalArgumentException if no constructor fits
     */
    @SuppressWarnings("unchecked")
    public static <T> Supplier<T> fromConstructor(final Class<T> inClass, final Object... inArgs) {
        for (Constructor<?> c : inClass.getConstructors()) {
            if (accepts(c.getParameterTypes(), inArgs)) {
                return fromConstructor((Constructor<T>) c, inArgs);
            }
        }
        throw new IllegalArgumentException("no constructor of " + inClass.getName() + " accepts " + Arrays.toString(inArgs));
    }

    private static boolean accepts(final Class<?>[] inTypes, final Object[] inArgs) {
        if (inTypes.length != inArgs.length) {
            return false;
        }
        for (int i = 0; i < inTypes.length; i++) {
            if (inArgs[i] == null ? inTypes[i].isPrimitive() : !Primitives.wrap(inTypes[i]).isInstance(inArgs[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * A function that calls get on the supplier it is given.
     */
    public static <T> Function<Supplier<T>, T> supplierFunction() {
        return (Function<Supplier<T>, T> & Serializable) Supplier::get;
    }

    /**
     * Applies the function to the supplier's value on every get.
     */
    public static <F, T> Supplier<T> compose(final Function<? super F, T> inFunction, final Supplier<F> inSupplier) {
        Preconditions.checkNotNull(inFunction);
        Preconditions.checkNotNull(inSupplier);
        return (Supplier<T> & Serializable) () -> inFunction.apply(inSupplier.get());
    }

    /**
     * Passes the supplier's value to the consumer on every get, then returns it.
     */
    public static <T> Supplier<T> withConsumer(final Supplier<T> inSupplier, final Consumer<? super T> inConsumer) {
        Preconditions.checkNotNull(inSupplier);
        Preconditions.checkNotNull(inConsumer);
        return (Supplier<T> & Serializable) () -> {
            final T value = inSupplier.get();
            inConsumer.accept(value);
            return value;
        };
    }

    static final class InstanceSupplier<T> implements Supplier<T>, Serializable {
        private static final long serialVersionUID = 1L;
        private final T _instance;

        InstanceSupplier(final T inInstance) {
            _instance = inInstance;
        }

        @Override
        public T get() {
            return _instance;
        }

        @Override
        public String toString() {
            return "Suppliers.ofInstance(" + _instance + ')';
        }
    }

    /**
     * Holds the class and parameter types rather than the Constructor, which is not Serializable,
     * and looks the constructor up again after deserialization.
     */
    static final class ConstructorSupplier<T> implements Supplier<T>, Serializable {
        private static final long serialVersionUID = 1L;
        private final Class<T> _class;
        private final Class<?>[] _parameterTypes;
        private final Object[] _args;
        private transient Constructor<T> _constructor;

        ConstructorSupplier(final Constructor<T> inConstructor, final Object[] inArgs) {
            _constructor = inConstructor;
            _class = inConstructor.getDeclaringClass();
            _parameterTypes = inConstructor.getParameterTypes();
            _args = inArgs;
        }

        @Override
        public T get() {
            try {
                if (_constructor == null) {
                    _constructor = _class.getDeclaredConstructor(_parameterTypes);
                }
                return _constructor.newInstance(_args);
            } catch (InvocationTargetException e) {
                throw Throwables.propagate(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + _class.getName(), e);
            }
        }

        @Override
        public String toString() {
            return "Suppliers.fromConstructor(" + _class.getName() + ", " + Arrays.toString(_args) + ')';
        }
    }
}
