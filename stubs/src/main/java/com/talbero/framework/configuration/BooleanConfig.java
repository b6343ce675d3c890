/*
 * Stand-in for the host framework's BooleanConfig (the host can't be had; see README): an on/off
 * setting. Of its definition only the id (third) and the default (fifth) are used; the rest
 * places the setting on the host's settings screens.
 */
package com.talbero.framework.configuration;

public class BooleanConfig extends Config {

    public BooleanConfig(String inGroup, String inSubGroup, String inId, String inSequence, boolean inDefault, int inMaxScopeLevel,
                         int inMinScopeLevel, Object inValidator, String inSinceVersion, Object inDetail1, Object inDetail2, Object inDetail3) {
        super(inId, inDefault);
    }
}
