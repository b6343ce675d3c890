/*
 * Stand-in for the host framework's BooleanConfig (the host can't be had; see README): an on/off
 * setting. Of its definition only the id (third) and the default (fifth) are used; the rest
 * places the setting on the host's settings screens.
 */
package com.talbero.framework.configuration;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.portal.UserContext;

public class BooleanConfig extends Config {

    public BooleanConfig(String inGroup, String inSubGroup, String inId, String inSequence, boolean inDefault, int inMaxScopeLevel,
                         int inMinScopeLevel, Object inValidator, String inSinceVersion, Object inDetail1, Object inDetail2, Object inDetail3) {
        super(inId, inDefault);
    }

    /**
     * Whether the setting in effect for the user context is on.
     */
    public boolean isOn(UserContext inUserContext) {
        ConfigProvider configProvider = (ConfigProvider) Roastery.getBean("configProvider");
        return Boolean.TRUE.equals(configProvider.getEffectiveSetting(inUserContext, this));
    }
}
