/*
 * Stand-in for the host framework's ExtensionAdminBizFacade (the host can't be had; see README):
 * the checks made before extension code is changed. The stand-in runs extensions only when asked
 * (it maps none to triggers), so there are no trigger conflicts and the generic check passes.
 */
package com.talbero.extension.business;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;

import java.io.Serializable;

public class ExtensionAdminBizFacade {

    public Boolean validateExtensionTriggers(UserContext inUserContext, MessageCollector inOutMessageCollector, Serializable inExtensionGkey,
                                             int inExtensionScopeLevel, Serializable inExtensionScopeGkey) {
        return Boolean.TRUE;
    }
}
