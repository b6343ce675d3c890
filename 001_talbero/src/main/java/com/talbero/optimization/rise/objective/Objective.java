/*
 * Declares an objective: typed keys name the resources it is built from (name, evaluator, storage,
 * fields and two score comparators), and its methods expose those parts and let callers evaluate
 * solutions, add scores and read ranked scores.
 */
package com.talbero.optimization.rise.objective;

import com.talbero.optimization.rise.soln.Solution;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.util.Comparator;
import java.util.List;

public interface Objective {
    TypedKey<String> OBJECTIVE_NAME = TypedKey.stringKey("OBJECTIVE_NAME");
    /**
     * A class literal cannot carry generic parameters, so these keys pass the raw class while the
     * field declares the full generic type.
     */
    TypedKey<ObjectiveEvaluator<ObjectiveScore>> OBJECTIVE_EVALUATOR =
            TypedKey.create("OBJECTIVE_EVALUATOR",ObjectiveEvaluator.class);
    TypedKey<ObjectiveStorage> OBJECTIVE_STORAGE =
            TypedKey.create("OBJECTIVE_STORAGE",ObjectiveStorage.class);
    TypedKey<ObjectiveFields<ObjectiveScore>> OBJECTIVE_FIELDS =
            TypedKey.create("OBJECTIVE_FIELDS",ObjectiveFields.class);

    TypedKey<Comparator<ObjectiveScore>> OUTCOME_PREFERENCE =
            TypedKey.create("OUTCOME_PREFERENCE",Comparator.class);
    TypedKey<Comparator<ObjectiveScore>> REVEALED_PREFERENCE =
            TypedKey.create("REVEALED_PREFERENCE",Comparator.class);

    String getObjectiveName();
    String getUUID();

    ObjectiveScore getTopScore();

    List<? extends ObjectiveScore> getTopScores(int inCount);

    /**
     * Passes Integer.MAX_VALUE as the count, so the list holds every score the implementation
     * ranks rather than a fixed number of them.
     */
    default List<? extends ObjectiveScore> getAllScores() {
        return getTopScores(Integer.MAX_VALUE);
    }

    ObjectiveScore evaluateAndAdd(Solution inSolution);

    ObjectiveScore add(ObjectiveScore inScore);

    ObjectiveScore createScore();

    int size();

    Comparator<ObjectiveScore> getOutcomePreference();

    Comparator<ObjectiveScore> getRevealedPreference();

    ObjectiveFields<ObjectiveScore> getFields();

    ObjectiveEvaluator<ObjectiveScore> getEvaluator();

    ObjectiveStorage getStorage();
}
