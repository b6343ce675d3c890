package com.talbero.optimization.riseexamples.scp.soln;

/**
 * Receives the changes a cell makes to the results when it is selected or deselected.
 */
public interface ScpUpdater {

    /**
     * One more selected cell covers the feature.
     */
    void incrementFeature(int inIndex);

    /**
     * One less selected cell covers the feature.
     */
    void decrementFeature(int inIndex);

    /**
     * Changes the total of features over the selected cells.
     */
    void updateTotal(int inDelta);

    /**
     * Changes the cost of the selected cells.
     */
    void updateCost(int inDelta);

    void addCell();

    void removeCell();
}
