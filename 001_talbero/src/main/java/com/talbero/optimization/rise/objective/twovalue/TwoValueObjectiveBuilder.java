package com.talbero.optimization.rise.objective.twovalue;

import com.talbero.optimization.rise.objective.BasicObjectiveBuilder;
import com.talbero.optimization.rise.objective.measure.Measure;

/**
 * Creates an objective definition with a two-value score and comparator.
 * <p>
 * Use {@code TwoValueObjectiveBuilder} to configure an objective definition with two scores.
 * The scores of an objective outcome will each be evaluated by a {@link Measure}.
 * <p>
 * Comparison of two objective scores compares the first score,
 * then compares the second score if first scores were equal.
 */
public class TwoValueObjectiveBuilder extends BasicObjectiveBuilder<TwoValueObjectiveScore> {

    /**
     * Creates a new two-value-score objective builder with the given
     * measures.
     *
     * @param inName name of the objective
     * @param inMeasure1 first measure for the objective
     * @param inMeasure2 second measure for the objective
     */
    public TwoValueObjectiveBuilder(String inName, Measure inMeasure1, Measure inMeasure2) {
        setObjectiveName(inName);

        // Order matters: the first measure fills the primary score, the second only breaks ties.
        TwoValueObjectiveEvaluator evaluator = new TwoValueObjectiveEvaluator(inMeasure1, inMeasure2);
        setObjectiveEvaluator(evaluator);
        // Fields are listed first measure, then second, matching the constructor order.
        setObjectiveFields(evaluator);
        // The comparator is lexicographic on the two values.
        setOutcomePreference(new TwoValueObjectiveComparator());
    }
}
