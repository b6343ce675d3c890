package com.talbero.optimization.rise.objective.single;

import com.google.common.collect.ImmutableList;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.objective.ObjectiveEvaluator;
import com.talbero.optimization.rise.objective.ObjectiveFields;
import com.talbero.optimization.rise.objective.measure.Measure;
import com.talbero.optimization.rise.objective.measure.MeasureType;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.io.Serializable;
import java.util.List;

/**
 * Evaluates the value of a solution using a single measure.
 * <p>
 * This is an immutable, stateless class. It is safe to share instances.
 */
public class SingleValueObjectiveEvaluator extends AbstractAppComponent
        implements ObjectiveEvaluator<SingleValueObjectiveScore>,
                    ObjectiveFields<SingleValueObjectiveScore>,
                    Serializable {

    private final Measure _measure;
    /**
     * Type and key are read once here, so field lookups use what the measure reported at
     * construction.
     */
    private final MeasureType _measureType;
    private final TypedKey<?> _measureKey;
    private final List<TypedKey<?>> _fields;

    public SingleValueObjectiveEvaluator(Measure inMeasure) {
        _measure = inMeasure;
        _measureType = inMeasure.getMeasureType();
        _measureKey = inMeasure.getKey();
        // Exactly one field, the measure's key; the immutable list lets getKeys hand out the same
        // list without copying.
        _fields = ImmutableList.<TypedKey<?>>of(_measureKey);
    }

    /**
     * Creates the score for this objective definition.
     *
     * @return {@code SingleValueObjectiveScore} object
     */
    @Override
    public SingleValueObjectiveScore createScore() {
        return new SingleValueObjectiveScore();
    }

    /**
     * Evaluates the solution and sets the results into the score.
     *
     * @param inSolution to evaluate
     * @param inScore to set outcome of evaluation of solution
     */
    @Override
    public void evaluate(Solution inSolution, SingleValueObjectiveScore inScore) {
        // Overwrites the previous value in place; nothing else in the score, including its hash
        // code, is set here.
        inScore._score = _measure.evaluate(inSolution);
    }

    /**
     * Retrieves the field value of the score.
     *
     * @param inField typed key for a specific field
     * @param inScore score containing values of the fields
     * @return copy of the field value retrieved from the score
     *
     * @throws IllegalArgumentException if the key field is not recognized
     */
    @Override
    public <T> T getFieldValue(TypedKey<T> inField, SingleValueObjectiveScore inScore) {
        if (_measureKey.equals(inField)) {
            // The stored double goes through the measure type before the cast, so a Long key gets
            // a Long; the tests show 3.0 returned as 3L.
            return inField.castValue(_measureType.convertDouble(inScore._score));
        } else {
            // Only the measure's own key is accepted; another key with the same value class is
            // still rejected.
            throw new IllegalArgumentException("unrecognized field: " + inField);
        }
    }

    @Override
    public String getFieldLabel(TypedKey<?> inField) {
        return inField.getName();
    }

    /**
     * Retrieves the field typed-keys.
     *
     * @return list of field keys
     */
    @Override
    public List<TypedKey<?>> getKeys() {
        return _fields;
    }
}
