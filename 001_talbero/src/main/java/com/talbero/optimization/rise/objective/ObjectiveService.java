package com.talbero.optimization.rise.objective;

import java.util.List;

/**
 * Holds the problem's objectives by name.
 */
public interface ObjectiveService {
    /**
     * @throws IllegalArgumentException if there is no objective with the name
     */
    Objective getObjective(String inName);

    List<String> getObjectives();

    /**
     * Loads and starts the objective the builder describes, and returns it.
     */
    Objective loadObjective(ObjectiveBuilder inBuilder);
}
