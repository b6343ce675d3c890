package com.talbero.optimization.rise.objective.measure;

import com.google.common.math.DoubleMath;

import java.math.RoundingMode;

/**
 * An encapsulation of the variable type information needed for interpretation of the
 * variable data and validation of the allowed measure domain.
 * <p>
 * The {@link MeasureType} holds the necessary functionality to convert from
 * the double-precision representation to an object of the <code>Value</code> class.
 * The types provided here are:
 *
 * - <code>Integer</code> and <code>Long</code>: rounded with <code>RoundingMode.UNNECESSARY</code>,
 *   <code>MeasureType.INTEGER_EXACT</code> and <code>MeasureType.LONG_EXACT</code>.
 *
 * - <code>Boolean</code>: zero is <code>false</code>, any other value is <code>true</code>.
 * - <code>Double</code>: This <code>Measure Type</code> allows any value.
 * </p>
 *
 */
@SuppressWarnings("rawtypes") // Use raw MeasureType instead of MeasureType<?> or MeasureType<T>
public interface MeasureType<T> {

    /** {@link IntegerMeasureType} with <code>RoundingMode.UNNECESSARY</code>. */
    MeasureType<Integer> INTEGER_EXACT = new IntegerMeasureType(RoundingMode.UNNECESSARY);

    /** A {@link BooleanMeasureType} instance */
    MeasureType<Boolean> BOOLEAN = new BooleanMeasureType();

    /** A {@link DoubleMeasureType} instance */
    MeasureType<Double> DOUBLE = new DoubleMeasureType();

    /** {@link LongMeasureType} with <code>RoundingMode.UNNECESSARY</code>. */
    MeasureType<Long> LONG_EXACT = new LongMeasureType(RoundingMode.UNNECESSARY);

    /**
     * Returns the <code>Class</code> for the implementation.
     * @return The <code>Class</code> instance for implementation class
     */
    Class<T> getValueClass();

    /**
     * Convert <code>inDouble</code> to the implementation <code>Class</code>.
     * @param inDouble The Double representation to be converted
     * @return The double in the implementation.
     */
    T convertDouble(double inDouble);

    /**
     * Check the double could represent the data encoded properly as the implementation class.
     * @param inDouble the value to check.
     */
    void checkDouble(double inDouble);


    /**
     * The rounding mode is fixed per instance. With RoundingMode.UNNECESSARY, as in INTEGER_EXACT,
     * conversion rejects rather than rounds.
     */
    class IntegerMeasureType extends AbstractMeasureType<Integer> {

        private final RoundingMode _roundingMode;

        IntegerMeasureType(RoundingMode inRoundingMode) {
            super(Integer.class);
            _roundingMode = inRoundingMode;
        }

        /** {@inheritDoc} */
        @Override
        public Integer convertDouble(double inDouble) {
            // Throws ArithmeticException for NaN, infinities and values outside the int range.
            // Under UNNECESSARY it also throws for any non-integral value: 3.0 gives 3, 3.5
            // throws. The inherited checkDouble relies on this.
            return DoubleMath.roundToInt(inDouble, _roundingMode);
        }
    } // IntegerMeasureType

    /**
     * Every double converts, so checkDouble is overridden to accept all values.
     */
    class BooleanMeasureType extends AbstractMeasureType<Boolean> {

        BooleanMeasureType() {
            super(Boolean.class);
        }

        /** {@inheritDoc} */
        @Override
        public Boolean convertDouble(double inDouble) {
            // Negative zero equals 0d and so is false. NaN compares unequal to zero and is true.
            return inDouble == 0d ? Boolean.FALSE : Boolean.TRUE;
        }

        /** {@inheritDoc} */
        @Override
        public void checkDouble(double inDouble) {
            // All legal
        }

    } // BooleanMeasureType

    /**
     * Any double, NaN and infinities included, is accepted and boxed unchanged.
     */
    class DoubleMeasureType extends AbstractMeasureType<Double> {

        DoubleMeasureType() {
            super(Double.class);
        }

        /** {@inheritDoc} */
        @Override
        public Double convertDouble(double inDouble) {
            return inDouble;
        }

        /** {@inheritDoc} */
        @Override
        public void checkDouble(double inDouble) {
            // All legal
        }

    } // DoubleMeasureType

    class LongMeasureType extends AbstractMeasureType<Long> {

        private final RoundingMode _roundingMode;

        LongMeasureType(RoundingMode inRoundingMode) {
            super(Long.class);
            _roundingMode = inRoundingMode;
        }

        /** {@inheritDoc} */
        @Override
        public Long convertDouble(double inDouble) {
            // Same rules as the integer type, over the long range. Doubles at or above 2^53 in
            // magnitude are always integral, so UNNECESSARY accepts them while they fit in a long.
            return DoubleMath.roundToLong(inDouble, _roundingMode);
        }
    } // LongMeasureType

} // MeasureType
