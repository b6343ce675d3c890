/*
 * Stand-in for the host framework's IScopedEntityBizFacade (the host can't be had; see README): the
 * user's scope as scoped entities see it (the bean "scopedEntityBizFacade").
 */
package com.talbero.framework.persistence.scope;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;

public interface IScopedEntityBizFacade {

    /**
     * @return the scope level and the scope's key at that level that the user logged in at, no
     *         more specific than the level given, in the two fields named
     */
    ValueObject getLoginScope(UserContext inUserContext, MessageCollector inMessageCollector, MetafieldId inScopeLevelField,
                              MetafieldId inScopeGkeyField, int inMostSpecificLevel);

    /**
     * @return whether scoped entities may be kept at the user's scope
     */
    Boolean isUserScopeSupported(UserContext inUserContext, MessageCollector inMessageCollector);
}
