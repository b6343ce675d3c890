package com.talbero.optimization.extension;

import com.talbero.extension.type.IExtensionTypeId;

/**
 * The extension types of the optimization module; each type id is the constant's name, the same
 * ids as ProblemSolverExtensionBean.ProblemSolverExtensionTypeEnum. OPT_SOLVE_STATUS_HANDLER is
 * the older id of OPT_RESULT_HANDLER.
 */
public enum OptimizationExtensionTypes implements IExtensionTypeId {
    OPT_DATA_PROVIDER,
    OPT_SOLVE_STRATEGY,
    OPT_CONFIGURATION_PROVIDER,
    OPT_RESULT_HANDLER,
    OPT_SOLVE_STATUS_HANDLER;

    @Override
    public String getTypeId() {
        return name();
    }
}
