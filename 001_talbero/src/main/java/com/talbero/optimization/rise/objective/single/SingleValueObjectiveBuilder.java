package com.talbero.optimization.rise.objective.single;

import com.talbero.optimization.rise.objective.BasicObjectiveBuilder;
import com.talbero.optimization.rise.objective.measure.Measure;

/**
 * Creates an objective definition with a single value score and comparator.
 * <p>
 * Use {@code SingleValueObjectiveBuilder} to configure an objective definition with a single score.
 * The score of an objective outcome will be evaluated by a single {@link Measure}.
 * <p>
 * Comparison of two objective scores simply compares the single score value.
 */
public class SingleValueObjectiveBuilder extends BasicObjectiveBuilder<SingleValueObjectiveScore> {

    /**
     * Creates a new single-value-score objective builder with the given measure.
     *
     * @param inName name of the objective
     * @param inMeasure single measure for the objective
     */
    public SingleValueObjectiveBuilder(String inName, Measure inMeasure) {
        setObjectiveName(inName);

        // One evaluator instance serves as both evaluator and field source, so the value it writes
        // and the field it reports always come from the same measure.
        SingleValueObjectiveEvaluator evaluator = new SingleValueObjectiveEvaluator(inMeasure);
        setObjectiveEvaluator(evaluator);
        setObjectiveFields(evaluator);
        // The comparator orders by the single double alone, so two scores with equal values count
        // as equal outcomes.
        setOutcomePreference(new SingleValueObjectiveComparator());
    }
}
