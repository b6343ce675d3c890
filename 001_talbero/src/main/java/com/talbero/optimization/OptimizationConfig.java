package com.talbero.optimization;

import com.talbero.framework.configuration.BooleanConfig;
import com.talbero.framework.configuration.LongConfig;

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

    /**
     * Hours that optimization results are kept before the purge removes them (a week by default).
     */
    public static final LongConfig OPT_OPTIMIZATION_RESULTS_RETAIN_HOURS = new LongConfig("OPT", "PURGE", "OPT_OPTIMIZATION_RESULTS_RETAIN_HOURS", "002", 168L, 5, 1,
                    null, "2.6", null, null, null);

}
