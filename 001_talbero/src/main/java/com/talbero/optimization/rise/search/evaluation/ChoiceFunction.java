package com.talbero.optimization.rise.search.evaluation;

import java.util.Collection;

/**
 * Selects the candidate move to accept.
 */
public interface ChoiceFunction {
    <T extends CandidateMove> T select(Collection<T> inChoices);
}
