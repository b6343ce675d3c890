/*
 * Stand-in for the host framework's ExtensionUtils (the host can't be had; see README).
 */
package com.talbero.external.framework.util;

import com.talbero.extension.business.Extension;
import com.talbero.extension.invocation.dynamiccode.IExtension;
import com.talbero.extension.type.IExtensionTypeId;
import com.talbero.framework.ExtensionField;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.scope.ScopedQueryUtils;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ExtensionUtils {

    private ExtensionUtils() {
    }

    /**
     * @return the extension of the type and name in effect at the user's scope (the one at the
     * most specific scope), null when there is none
     * @throws BizViolation when the lookup fails (the in-memory lookup does not)
     */
    public static IExtension findExtension(UserContext inUserContext, IExtensionTypeId inTypeId, String inName) throws BizViolation {
        List<Extension> found = HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("Extension")
            .addDqPredicate(PredicateFactory.eq(ExtensionField.EXT_TYPE, inTypeId.getTypeId()))
            .addDqPredicate(PredicateFactory.eq(ExtensionField.EXT_NAME, inName))
            .addDqPredicate(ScopedQueryUtils.getEntityPredicateForEffectiveScope(inUserContext.getScopeCoordinate(),
                ExtensionField.EXT_SCOPE_LEVEL, ExtensionField.EXT_SCOPE_GKEY))
            .addDqOrdering(Ordering.desc(ExtensionField.EXT_SCOPE_LEVEL)));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * @return the key and name of each extension of the type in effect at the user's scope (of
     * those with the same name, the one at the most specific scope), by name
     * @throws BizViolation when the lookup fails (the in-memory lookup does not)
     */
    public static LinkedHashMap<Long, String> getEffectiveScopedExtensionsGkeyAndValueList(UserContext inUserContext, IExtensionTypeId inTypeId)
        throws BizViolation {
        List<Extension> found = HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("Extension")
            .addDqPredicate(PredicateFactory.eq(ExtensionField.EXT_TYPE, inTypeId.getTypeId()))
            .addDqPredicate(ScopedQueryUtils.getEntityPredicateForEffectiveScope(inUserContext.getScopeCoordinate(),
                ExtensionField.EXT_SCOPE_LEVEL, ExtensionField.EXT_SCOPE_GKEY))
            .addDqOrdering(Ordering.asc(ExtensionField.EXT_NAME)).addDqOrdering(Ordering.desc(ExtensionField.EXT_SCOPE_LEVEL)));
        Map<String, Long> byName = new LinkedHashMap<>();
        found.forEach(e -> byName.putIfAbsent(e.getExtName(), e.getExtGkey()));
        LinkedHashMap<Long, String> gkeysAndNames = new LinkedHashMap<>();
        byName.forEach((name, gkey) -> gkeysAndNames.put(gkey, name));
        return gkeysAndNames;
    }
}
