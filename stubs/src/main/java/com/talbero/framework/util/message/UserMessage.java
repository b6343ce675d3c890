/*
 * Part of the stand-in for the host framework's messages (the host can't be had; see README): one
 * message held by a MessageCollector, with its level, key and parameters.
 */
package com.talbero.framework.util.message;

import com.talbero.framework.util.internationalization.PropertyKey;

import java.io.Serializable;
import java.util.Arrays;

public class UserMessage implements Serializable {

    private final MessageLevel _level;
    private final PropertyKey _key;
    private final Object[] _parms;

    public UserMessage(MessageLevel inLevel, PropertyKey inKey, Object[] inParms) {
        _level = inLevel;
        _key = inKey;
        _parms = inParms == null ? new Object[0] : inParms;
    }

    public MessageLevel getLevel() {
        return _level;
    }

    public PropertyKey getMessageKey() {
        return _key;
    }

    public Object[] getParms() {
        return _parms;
    }

    @Override
    public String toString() {
        return _level + ": " + _key + (_parms.length == 0 ? "" : " " + Arrays.toString(_parms));
    }
}
