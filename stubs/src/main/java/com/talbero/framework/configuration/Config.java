/*
 * Stand-in for the host framework's Config (the host can't be had; see README): a setting with an
 * id and a default value; each one made is known to the ConfigProvider by its id.
 */
package com.talbero.framework.configuration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Config {

    static final Map<String, Config> CONFIGS = new ConcurrentHashMap<>();

    private final String _id;
    private final Object _defaultValue;

    protected Config(String inId, Object inDefaultValue) {
        _id = inId;
        _defaultValue = inDefaultValue;
        CONFIGS.put(inId, this);
    }

    Object getDefaultValue() {
        return _defaultValue;
    }

    @Override
    public String toString() {
        return _id;
    }
}
