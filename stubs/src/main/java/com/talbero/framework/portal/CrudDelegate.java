/*
 * Stand-in for the host framework's CrudDelegate (the host can't be had; see README): reads, creates, changes and
 * deletes stored entities for the screens, by entity name and primary key.
 */
package com.talbero.framework.portal;

import com.talbero.framework.persistence.HiberCache;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public final class CrudDelegate {

    private CrudDelegate() {
    }

    public static BizResponse doDomainQuery(UserContext inUserContext, DomainQuery inQuery) {
        BizResponse response = new BizResponse();
        try {
            response.setQueryResult(HibernateApi.getInstance().findValuesByDomainQuery(inQuery));
        } catch (RuntimeException e) {
            response.registerExceptions(e);
        }
        return response;
    }

    /**
     * @return the stored entity, null when there is none
     */
    public static HibernatingEntity findEntity(String inEntityName, Serializable inGkey) {
        Object key = PredicateFactory.normalize(inGkey);
        List found = HibernateApi.getInstance().findEntitiesByDomainQuery(
            new DomainQuery(inEntityName).addDqPredicate(e -> Objects.equals(PredicateFactory.normalize(e), key)));
        return found.isEmpty() ? null : (HibernatingEntity) found.get(0);
    }

    /**
     * Creates the entity (a gkey of null) or changes the stored one.
     *
     * @return the entity's primary key
     */
    public static Serializable saveEntity(String inEntityName, Serializable inGkey, FieldChanges inFieldChanges) {
        HibernatingEntity entity = inGkey == null ? HiberCache.newEntity(inEntityName) : findEntity(inEntityName, inGkey);
        if (entity == null) {
            throw BizFailure.create(PropertyKeyFactory.valueOf("OBJECT_NOT_FOUND"), null, inEntityName, inGkey);
        }
        entity.applyFieldChanges(inFieldChanges);
        HibernateApi.getInstance().saveOrUpdate(entity);
        return entity.getPrimaryKey();
    }

    public static void deleteEntities(String inEntityName, Serializable[] inGkeys) {
        for (Serializable gkey : inGkeys) {
            HibernatingEntity entity = findEntity(inEntityName, gkey);
            if (entity != null) {
                HibernateApi.getInstance().delete(entity, true);
            }
        }
    }
}
