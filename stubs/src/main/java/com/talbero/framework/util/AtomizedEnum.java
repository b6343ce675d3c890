/*
 * Stand-in for the host framework's AtomizedEnum (the host can't be had; see README): a
 * type-safe enumeration whose values are the static instances of a subclass, each known by its
 * key and registered when made.
 */
package com.talbero.framework.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AtomizedEnum implements Serializable {

    private static final Map<Class, Map<String, AtomizedEnum>> VALUES = new ConcurrentHashMap<>();

    private final String _key;
    private final String _descriptionKey;
    private final String _codeKey;

    protected AtomizedEnum(String inKey, String inDescriptionKey, String inCodeKey, String inBackgroundColor, String inForegroundColor) {
        _key = inKey;
        _descriptionKey = inDescriptionKey;
        _codeKey = inCodeKey;
        synchronized (VALUES) {
            VALUES.computeIfAbsent(getClass(), c -> new LinkedHashMap<>()).put(inKey, this);
        }
    }

    public String getKey() {
        return _key;
    }

    public String getDescriptionKey() {
        return _descriptionKey;
    }

    public String getCodeKey() {
        return _codeKey;
    }

    protected static AtomizedEnum getEnum(Class inClass, String inKey) {
        return getEnumMap(inClass).get(inKey);
    }

    protected static Map<String, AtomizedEnum> getEnumMap(Class inClass) {
        loaded(inClass);
        synchronized (VALUES) {
            return new LinkedHashMap<>(VALUES.getOrDefault(inClass, new LinkedHashMap<>()));
        }
    }

    protected static List getEnumList(Class inClass) {
        return new ArrayList<>(getEnumMap(inClass).values());
    }

    protected static Iterator iterator(Class inClass) {
        return getEnumList(inClass).iterator();
    }

    /**
     * Makes sure the class's static values exist.
     */
    private static void loaded(Class inClass) {
        try {
            Class.forName(inClass.getName(), true, inClass.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return _key;
    }
}
