/*
 * Builds an objective as a Module: setters take its name, evaluator, storage, fields and both
 * score comparators, and getResources returns them as a TypedMap.
 */
package com.talbero.optimization.rise.objective;

import com.talbero.optimization.rise.app.Module;
import com.talbero.optimization.rise.util.typedkey.TypedMap;

import java.util.Comparator;

public interface ObjectiveBuilder<O extends ObjectiveScore> extends Module {
  void setObjectiveName(String inName);

  void setObjectiveEvaluator(ObjectiveEvaluator<O> inEvaluator);

  void setObjectiveStorage(ObjectiveStorage inStorage);

  void setObjectiveFields(ObjectiveFields<O> inFields);

  void setOutcomePreference(Comparator<O> inOutcomePreference);

  void setRevealedPreference(Comparator<O> inRevealedPreference);

  TypedMap getResources();

  /**
   * Unless overridden, the objective's name is the module's name.
   */
  default String getObjectiveName() {
    return getModuleName();
  }
}
