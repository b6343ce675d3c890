package com.talbero.optimization;

import com.talbero.framework.configuration.BooleanConfig;

/**
 * Config Parameters
 *
 */
public class OptimizationConfig {

    /**
     * Private: the class only holds static config constants.
     */
    private OptimizationConfig() {
    }

    public static final BooleanConfig OPT_ILOG_LOG_MESSAGES = new BooleanConfig("OPT", "ILOG", "OPT_ILOG_LOG_MESSAGES", "001", true, 5, 1,
                    null, "2.6", null, null, null);

}
