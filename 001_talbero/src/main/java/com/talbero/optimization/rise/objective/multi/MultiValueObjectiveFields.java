package com.talbero.optimization.rise.objective.multi;

import com.google.common.collect.Iterables;
import com.talbero.optimization.rise.objective.ObjectiveFields;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.objective.measure.Measure;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Objective fields implementation designed to convert scores of the {@linkplain MultiValueObjectiveScore} type.
 */
public class MultiValueObjectiveFields implements ObjectiveFields<ObjectiveScore>, Serializable {

  final List<Measure> _measures;
  final List<TypedKey<?>> _keys;

  /**
   * Creates a new fields object, encapsulating the field interpretation rules of a {@linkplain MultiValueObjectiveParts
   * parts} object describing the objective function's components.
   *
   * @param inParts the objective structure breakdown
   *
   * @throws NullPointerException if the {@code inParts} object is {@code null}.
   */
  public MultiValueObjectiveFields(MultiValueObjectiveParts inParts) {
    // Fixed-size list over a new array from the parts, so measures added to the parts later are
    // not seen.
    _measures = Arrays.asList(inParts.getMeasures());
    _keys = new ArrayList<>(_measures.size());
    for (int i = 0; i < _measures.size(); i++) {
      Measure m = _measures.get(i);
      // Each key carries its slot, e.g. the third measure's key gets index 2, so lookups through
      // these keys need no search.
      _keys.add(m.getKey().withIndex(i));
    }
  }


  @Override
  public <T> T getFieldValue(TypedKey<T> inField, ObjectiveScore inScore) {
    int index = getIndexForField(inField);
    Measure m = _measures.get(index);
    //noinspection unchecked
    return (T)m.getMeasureType().convertDouble(inScore.getScore(index));
  }

  protected int getIndexForField(TypedKey<?> inField) {
    // A non-negative index is taken as is without a bounds check; a value at or past the measure
    // count makes the later get throw IndexOutOfBoundsException.
    int index = inField.getIndex();
    if (index >= 0) {
      return index;
    } else {
      // Keys without an index are matched against the indexed keys by equals.
      index = _keys.indexOf(inField);
      if (index >= 0) {
        return index;
      }
    }
    throw new IllegalArgumentException("unrecognized field: " + inField);
  }

  @Override
  public String getFieldLabel(TypedKey<?> inField) {
    int index = getIndexForField(inField);
    return _measures.get(index).getDisplayName();
  }


  @Override
  public Iterable<TypedKey<?>> getKeys() {
    // Read-only view, so callers cannot change the keys or their order.
    return Iterables.unmodifiableIterable(_keys);
  }


}
