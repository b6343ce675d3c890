package com.talbero.optimization.rise.objective.measure;

import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

/**
 * An interface to represent any evaluation criterion or function intended to
 * characterize aspects of a {@link com.talbero.optimization.rise.soln.Solution}.
 * <p>
 * A <code>Measure</code> represents a function from <code>Solution</code> instances
 * to double precision numbers.
 * </p>
 * <p>
 * A <code>Measure</code> includes the following features:
 * <ul>
 *     <li><code>Measure Key</code>: The identifier for accessing the Measure value.</li>
 *     <li><code>Measure Value</code>: The descriptor of a Measure's encoding, which provides
 *         validation and conversion of the double value to the value-type required.</li>
 *     <li><code>Suggested Lower &amp; Upper Bounds</code>: The suggested bounds for the Measure's
 *         values.</li>
 *     <li><code>Evaluate</code>: Computes the double value for a Solution.</li>
 * </ul>
 * </p>
 *
 */
@SuppressWarnings("rawtypes") // Use raw MeasureType instead of MeasureType<?> or MeasureType<T>
public interface Measure {

    /** Indicates a "preferred" lower bound for the double value. */
    double getSuggestedLowerBound();

    /** Indicates a "preferred" upper bound for the double value. */
    double getSuggestedUpperBound();

    /**
     * Evaluate the measure for the <code>Solution</code>.
     * @param inSolution the Solution instance to evaluate
     * @return the value of the <code>Solution</code> on this measure by its encoded criterion
     */
    double evaluate(Solution inSolution);

    /**
     * The key to reference this Measure.
     * @return The key instance.
     */
    TypedKey<?> getKey();

    /**
     * A friendly name for display and other non-programming purposes.
     * @return A string name for display
     */
    String getDisplayName();

    /**
     * The <code>MeasureType</code> expected for the
     * <code>Measure</code> value.
     * @return the <code>MeasureType</code> for the value
     */
    @SuppressWarnings({"rawtypes"})
    MeasureType getMeasureType();

} // Measure
