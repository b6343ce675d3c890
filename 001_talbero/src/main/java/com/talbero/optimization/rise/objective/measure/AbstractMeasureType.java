package com.talbero.optimization.rise.objective.measure;

import java.io.Serializable;

/**
 * An abstract implementation for a {@link MeasureType}. The class
 * must be parameterized with the implementation class name (in <code>Value</code>).
 *
 * @param <T>    The chosen Value
 */
public abstract class AbstractMeasureType<T> implements MeasureType<T>, Serializable {

    /** The Value Class implemented */
    private final Class<T> _valueClass;

    /**
     * Create a Measure Type Implementation for the Value Class
     *
     * @param inValueClass The expected Value
     */
    public AbstractMeasureType(Class<T> inValueClass) {
        _valueClass = inValueClass;
    }

    /** {@inheritDoc} */
    @Override
    public final Class<T> getValueClass() {
        // Fixed at construction. BooleanConstraint compares it to Boolean.class to decide whether
        // to accept a measure.
        return _valueClass;
    }

    /** {@inheritDoc} */
    @Override
    public void checkDouble(double inDouble) {
        // Validates by converting and discarding the result, so any exception from convertDouble
        // is the rejection. Types that accept every double override this.
        convertDouble(inDouble);
    }

    /** {@inheritDoc}
     * <p>
     *     The base class provides the simple names of the implementation class
     *     and of the Value class.
     * </p>
     */
    @Override
    public String toString() {
        // For the integer type this yields IntegerMeasureType{_valueClass=Integer}.
        return new StringBuilder()
            .append(getClass().getSimpleName())
            .append('{')
            .append("_valueClass=")
            .append(_valueClass.getSimpleName())
            .append('}')
            .toString();
    }

} // AbstractMeasureType
