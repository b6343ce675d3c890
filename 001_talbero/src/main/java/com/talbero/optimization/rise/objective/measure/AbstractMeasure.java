package com.talbero.optimization.rise.objective.measure;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.primitives.Doubles;
import com.talbero.optimization.rise.RiseUtils;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.io.Serializable;

/**
 * Abstract {@link Measure} class. This class mainly provides functionality to set and
 * retrieve the suggested bounds.
 * <p>
 * The Abstract class requires a <code>TypedKey</code> and a
 * <code>MeasureType</code>.  The name of the key is checked with
 * <code>RiseUtils.checkLegalName</code>.  The bounds, when set, must be finite numbers.
 * </p>
 *
 */
@SuppressWarnings("rawtypes") // Use raw MeasureType instead of MeasureType<?> or MeasureType<T>
public abstract class AbstractMeasure implements Measure, Serializable {

    private final TypedKey<?> _measureKey;
    private final MeasureType _measureType;
    /**
     * Both bounds start unbounded and stay so until a subclass calls a setter. The setters accept
     * only finite values, so a bound once set cannot return to infinity.
     */
    private double _lowerBound = Double.NEGATIVE_INFINITY;
    private double _upperBound = Double.POSITIVE_INFINITY;

    /**
     * Helper function to check that the key name is legal.
     * @param inKey the argument to check
     * @return the original <code>inKey</code> argument for stashing directly in a field of the newly-created instance
     */
    static TypedKey<?> checkMeasureKey(TypedKey<?> inKey) {
        // Static so the constructor can validate the key before storing it. A null key fails here
        // with a NullPointerException from getName.
        RiseUtils.checkLegalName(inKey.getName());
        return inKey;
    }

    /**
     * Create an <code>Abstract</code> Measure with the given Key and Value
     * @param inKey The Measure Key
     * @param inMeasureType The Measure Value; must not be <code>null</code>
     */
    public <T> AbstractMeasure(TypedKey<T> inKey, MeasureType<T> inMeasureType) {
        // The key name is checked before the type, so a bad name is reported even when the type is
        // also null.
        _measureKey = checkMeasureKey(inKey);
        _measureType = Preconditions.checkNotNull(inMeasureType);
    }

    /**
     * Re-set the suggested upper bound for this instance. This impacts the
     * <code>Measure.getSuggestedUpperBound()</code> return value.
     * The value must be finite, but there are no other restrictions on the value.
     * @param inUpperBound The new bound
     */
    protected final void setUpperBound(double inUpperBound) {
        // The two bounds are not checked against each other. MaximizeLinearScaling(Measure)
        // rejects bounds whose upper is not strictly above the lower.
        Preconditions.checkArgument(Doubles.isFinite(inUpperBound), "value must be finite: %s", inUpperBound);
        _upperBound = inUpperBound;
    }

    /**
     * Re-set the suggested lower bound for this instance. This impacts the
     * <code>Measure.getSuggestedLowerBound()</code> return value.
     * The value must be finite, but there are no other restrictions on the value.
     * @param inLowerBound The new bound
     */
    protected final void setLowerBound(double inLowerBound) {
        Preconditions.checkArgument(Doubles.isFinite(inLowerBound), "value must be finite: %s", inLowerBound);
        _lowerBound = inLowerBound;
    }

    /** {@inheritDoc} */
    @Override
    public final double getSuggestedLowerBound() {
        return _lowerBound;
    }

    /** {@inheritDoc} */
    @Override
    public final double getSuggestedUpperBound() {
        return _upperBound;
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("rawtypes")
    public MeasureType getMeasureType() {
        return _measureType;
    }

    /** {@inheritDoc} */
    @Override
    public TypedKey<?> getKey() {
        return _measureKey;
    }

    /** {@inheritDoc} */
    @Override
    public String getDisplayName() {
        // Same string as the key name, which checkLegalName already validated.
        return _measureKey.getName();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("name", _measureKey.getName())
            .toString();
    }

} // AbstractMeasure
