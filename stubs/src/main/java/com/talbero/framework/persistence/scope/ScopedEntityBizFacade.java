/*
 * Stand-in for the host framework's scoped entity facade (the bean
 * "scopedEntityBizFacade"; the host can't be had; see README): the user's scope against the levels of the entity scoper.
 */
package com.talbero.framework.persistence.scope;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.scope.ScopeCoordinates;

import java.io.Serializable;

public class ScopedEntityBizFacade implements IScopedEntityBizFacade {

    @Override
    public ValueObject getLoginScope(UserContext inUserContext, MessageCollector inMessageCollector, MetafieldId inScopeLevelField,
                                     MetafieldId inScopeGkeyField, int inMostSpecificLevel) {
        ScopeCoordinates scope = inUserContext.getScopeCoordinate();
        int level = Math.min(scope.getMostSpecificScopeLevel(), inMostSpecificLevel);
        Serializable gkey = scope.getScopeLevelCoord(level);
        ValueObject login = new ValueObject(null);
        login.setFieldValue(inScopeLevelField, (long) level);
        login.setFieldValue(inScopeGkeyField, gkey == null ? null : gkey.toString());
        return login;
    }

    @Override
    public Boolean isUserScopeSupported(UserContext inUserContext, MessageCollector inMessageCollector) {
        EntityScoper scoper = (EntityScoper) Roastery.getBean("entityScoper");
        return inUserContext.getScopeCoordinate().getMostSpecificScopeLevel() <= scoper.getMostSpecificSupportedScopeEnum().getScopeLevel();
    }
}
