/*
 * Stand-in for the host framework's ScopedQueryUtils (the host can't be had; see README): queries
 * on entities stored at a scope level with the key of their scope at that level, held as a
 * string.
 */
package com.talbero.framework.persistence.scope;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.Disjunction;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.util.scope.ScopeCoordinates;

import java.io.Serializable;

public final class ScopedQueryUtils {

    private ScopedQueryUtils() {
    }

    /**
     * The entities in effect at the scope: those at the global level and those at each broader or
     * equal level whose key is the scope's key at that level.
     */
    public static PredicateIntf getEntityPredicateForEffectiveScope(ScopeCoordinates inScope, MetafieldId inScopeLevelField,
                                                                   MetafieldId inScopeKeyField) {
        Disjunction effective = PredicateFactory.disjunction();
        effective.add(PredicateFactory.eq(inScopeLevelField, ScopeCoordinates.GLOBAL_LEVEL));
        for (int level = ScopeCoordinates.SCOPE_LEVEL_1; level <= inScope.getMostSpecificScopeLevel(); level++) {
            Serializable key = inScope.getScopeLevelCoord(level);
            effective.add(PredicateFactory.conjunction().add(PredicateFactory.eq(inScopeLevelField, level))
                .add(PredicateFactory.eq(inScopeKeyField, String.valueOf(key))));
        }
        return effective;
    }

    /**
     * The entities the user can view: those in effect at the user's scope and those stored at
     * narrower levels. (The stand-in holds no scope tree, so it does not check that a narrower
     * scope lies below the user's.)
     */
    public static DomainQuery getEntityQueryForBroadestViewableScope(UserContext inUserContext, String inEntityName,
                                                                   MetafieldId inScopeLevelField, MetafieldId inScopeKeyField) {
        ScopeCoordinates scope = inUserContext.getScopeCoordinate();
        return QueryUtils.createDomainQuery(inEntityName).addDqPredicate(PredicateFactory.disjunction()
            .add(getEntityPredicateForEffectiveScope(scope, inScopeLevelField, inScopeKeyField))
            .add(PredicateFactory.ge(inScopeLevelField, scope.getMostSpecificScopeLevel() + 1)));
    }
}
