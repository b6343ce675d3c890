package com.talbero.optimization.rise.objective.twovalue;

import com.google.common.collect.ImmutableList;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.objective.ObjectiveEvaluator;
import com.talbero.optimization.rise.objective.ObjectiveFields;
import com.talbero.optimization.rise.objective.measure.Measure;
import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.io.Serializable;
import java.util.List;

/**
 * Evaluates the value of a solution using two measures.
 * <p>
 * This is an immutable, stateless class. It is safe to share instances.
 */
public class TwoValueObjectiveEvaluator extends AbstractAppComponent
        implements ObjectiveEvaluator<TwoValueObjectiveScore>, ObjectiveFields<TwoValueObjectiveScore>, Serializable {

    private final Measure _measure1;
    private final Measure _measure2;
    private final List<TypedKey<?>> _fields;

    public TwoValueObjectiveEvaluator(Measure inMeasure1, Measure inMeasure2) {
        _measure1 = inMeasure1;
        _measure2 = inMeasure2;
        // Field order follows the measures: index 0 is the first measure's key, index 1 the
        // second's.
        _fields = ImmutableList.of(_measure1.getKey(), _measure2.getKey());
    }

    /**
     * Creates the score for this objective definition.
     *
     * @return new score object initialized to zero
     */
    @Override
    public TwoValueObjectiveScore createScore() {
        // Both values start at zero.
        return new TwoValueObjectiveScore();
    }

    /**
     * Evaluates the solution and sets the results into the score.
     *
     * @param inSolution solution to evaluate
     * @param inScore to set outcome of evaluation of solution
     */
    @Override
    public void evaluate(Solution inSolution, TwoValueObjectiveScore inScore) {
        // The first value is written before the second measure runs; if that measure throws, the
        // score holds a new first value and the old second.
        inScore._score1 = _measure1.evaluate(inSolution);
        inScore._score2 = _measure2.evaluate(inSolution);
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
    public <T> T getFieldValue(TypedKey<T> inField, TwoValueObjectiveScore inScore) {
        // Keys are checked in measure order; if both measures share one key, the first measure's
        // value is always returned.
        if (_measure1.getKey().equals(inField)) {
            // Key and type are read from the measure on every call, so any change in them shows
            // here.
            return inField.castValue(_measure1.getMeasureType().convertDouble(inScore._score1));
        } else if (_measure2.getKey().equals(inField)) {
            return inField.castValue(_measure2.getMeasureType().convertDouble(inScore._score2));
        } else {
            // Any key other than the two measure keys is rejected.
            throw new IllegalArgumentException("unrecognized field: " + inField);
        }
    }

    /**
     * Retrieves the label for the measure.
     *
     * @param inField typed-key for the measure label
     * @return name of the typed key
     */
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
