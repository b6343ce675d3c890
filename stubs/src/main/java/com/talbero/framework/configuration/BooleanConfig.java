/*
 * Stand-in for the host framework's BooleanConfig (the host can't be had; see README): an on/off
 * setting. Of its definition the stand-in keeps the id and the default value.
 */
package com.talbero.framework.configuration;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.portal.UserContext;

public class BooleanConfig extends Config {

    public BooleanConfig(String inModule, String inGroup, String inId, String inOrder, boolean inDefaultValue,
                         int inParm6, int inParm7, Object inParm8, String inSinceVersion,
                         Object inParm10, Object inParm11, Object inParm12) {
        super(inId, inDefaultValue);
    }

    /**
     * Whether the setting in effect for the user context is on.
     */
    public boolean isOn(UserContext inUserContext) {
        ConfigProvider configProvider = (ConfigProvider) Roastery.getBean("configProvider");
        return Boolean.TRUE.equals(configProvider.getEffectiveSetting(inUserContext, this));
    }
}
