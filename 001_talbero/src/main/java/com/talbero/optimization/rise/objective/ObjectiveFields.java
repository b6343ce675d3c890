package com.talbero.optimization.rise.objective;

import com.talbero.optimization.rise.util.typedkey.HasKeys;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

/**
 * Gives keyed read access to the individual values held in a score. getKeys lists every key that
 * getFieldValue accepts.
 */
public interface ObjectiveFields<O extends ObjectiveScore> extends HasKeys {

    /**
     * Return all fields of the objective function, i.e. key
     * under which you can query the different elements in the
     * function and criteria
     *
     * @return Properties of the objective
     */
    @Override
    Iterable<TypedKey<?>> getKeys();

    /**
     * Get specific value (objective function or criterion) from current
     * appended object
     *
     * @param inType   Which property to query
     * @param inResult Whose property needs to be queried
     * @param <T>      Result type
     * @return Return result satisfying concrete type
     */
    <T> T getFieldValue(TypedKey<T> inType, O inResult);

    /**
     * Returns the label for one of the keys listed by getKeys.
     */
    String getFieldLabel(TypedKey<?> inKey);
}
