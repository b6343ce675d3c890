package com.talbero.external.optimization;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.configuration.ConfigProvider;
import com.talbero.framework.persistence.hibernate.PersistenceUtils;

public abstract class AbstractConfigurationProvider extends AbstractOptimizationCallback
    implements EConfigurationProvider {

    /**
     * Returns the setting in effect for the solver's user context, or null when none applies. A
     * problem solver must be set first, because its user context is read without a null check.
     */
    public String getConfigValue(Config inConfig) {
        PersistenceUtils.getSessionFactory(); // result unused; called only for its side effect
        ConfigProvider configProvider = (ConfigProvider) Roastery.getBean("configProvider");
        Object setting = configProvider.getEffectiveSetting(getProblemSolver().getUserContext(), inConfig);
        return setting == null ? null : setting.toString();
    }

    /**
     * Searches for an externalized config.
     *
     * @param inKey id of the config
     * @return String representation, null if not found
     */
    public String getConfigValue(String inKey) {
        PersistenceUtils.getSessionFactory(); // result unused; called only for its side effect
        ConfigProvider configProvider = (ConfigProvider) Roastery.getBean("configProvider");
        // An unknown key returns null here, before the solver's user context is read.
        Config setting = configProvider.findConfigById(inKey);
        if (setting == null) {
            return null;
        }
        Object settingValue = configProvider.getEffectiveSetting(getProblemSolver().getUserContext(), setting);
        return settingValue == null ? null : settingValue.toString();
    }

    /**
     * A solve runs inside a transaction unless a provider says otherwise, as it does with no
     * provider at all.
     */
    public boolean isTransactionRequired() {
        return true;
    }

    /**
     * Gets the provider name.
     *
     * @return String value of a provider name
     */
    public String getProviderName() {
        // Returns null until a problem solver is set. log() then prints this as "null".
        if (getProblemSolver() != null) {
            return "Configuration Provider:" + getProblemSolver().getConfigProviderName();
        }
        return null;
    }
}
