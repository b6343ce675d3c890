/*
 * Holds a fixed collection of Nbhd objects keyed by getNbhdName in insertion order. The
 * constructor fills it once, and afterwards it is only read, through lookups by name, size and a
 * read-only iterator.
 */
package com.talbero.optimization.rise.nbhd.structure;

import com.google.common.collect.Iterators;
import com.talbero.optimization.rise.nbhd.Nbhd;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Basic collection of Nbhd's
 */
public class BasicNbhdStructure implements NbhdStructure {

    /**
     * Uses a map to ensure names are distinct
     */
    private final Map<String, Nbhd> _map = new LinkedHashMap<>();


    public BasicNbhdStructure(Collection<Nbhd> inNbhds) {
        for (Nbhd n:inNbhds) {
            // A non-null return from put means an earlier Nbhd had the same name, so construction
            // fails, e.g. names a, b, a throw on the third.
            if (_map.put(n.getNbhdName(), n) != null)
                throw new IllegalArgumentException("duplicate neighborhood names: " + n.getNbhdName());
        }
    }


    @Override
    public Iterator<Nbhd> iterator() {
        // The wrapped iterator rejects remove, so callers cannot change the map through it.
        return Iterators.unmodifiableIterator(_map.values().iterator());
    }


    @Override
    public String getName(Nbhd inObject) {
        return inObject.getNbhdName();
    }


    @Override
    public Nbhd filterByNameUnique(String inName) {
        return _map.get(inName);
    }


    @Override
    public int size() {
        return _map.size();
    }

}
