/*
 * Stand-in for the host framework's AbstractBaseCommand (the host can't be had; see README): a screen
 * command; the screen sets its attributes (from the form or table definition) and its source (the
 * selected entities' keys) before it runs.
 */
package com.talbero.framework.presentation.command;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractBaseCommand {

    private final Map<String, Object> _attributes = new HashMap<>();
    private Serializable[] _source = new Serializable[0];

    /**
     * Takes the arguments of this run as attributes.
     */
    public Object execute(Map<String, Object> inArguments) {
        if (inArguments != null) {
            _attributes.putAll(inArguments);
        }
        return null;
    }

    public Object getAttribute(String inName) {
        return _attributes.get(inName);
    }

    public void setAttribute(String inName, Object inValue) {
        _attributes.put(inName, inValue);
    }

    public Serializable[] getSourceAsArray() {
        return _source.clone();
    }

    public void setSource(Serializable... inPrimaryKeys) {
        _source = inPrimaryKeys.clone();
    }
}
