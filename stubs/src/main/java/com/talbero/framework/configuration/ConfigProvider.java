/*
 * Stand-in for the host framework's ConfigProvider (the host can't be had; see README), the bean
 * "configProvider". The stand-in has no stored settings, so a setting in effect is its default.
 */
package com.talbero.framework.configuration;

import com.talbero.framework.portal.UserContext;

public class ConfigProvider {

    public Config findConfigById(String inId) {
        return Config.CONFIGS.get(inId);
    }

    public Object getEffectiveSetting(UserContext inUserContext, Config inConfig) {
        return inConfig.getDefaultValue();
    }
}
