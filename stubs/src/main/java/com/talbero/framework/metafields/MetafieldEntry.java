/*
 * Stand-in for the host framework's MetafieldEntry (the host can't be had; see README): a field of the
 * dictionary with the entities it is read from (its merge sources).
 */
package com.talbero.framework.metafields;

import java.util.List;

public class MetafieldEntry implements Metafield {

    private final List<String> _mergeSources;

    public MetafieldEntry(List<String> inMergeSources) {
        _mergeSources = inMergeSources;
    }

    public List<String> getMergeSources() {
        return _mergeSources;
    }
}
