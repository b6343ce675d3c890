/*
 * Stand-in for the host framework's LovFactory (the host can't be had; see README): makes the lists of values
 * of a module.
 */
package com.talbero.framework.presentation.lovs;

import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.key.LovKey;

public interface LovFactory {

    /**
     * @return the list, null when the key is not this factory's
     */
    Lov fetchLov(LovKey inLovKey, RequestContext inRequestContext);
}
