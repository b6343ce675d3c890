/*
 * Stand-in for the host framework's HibernateApi (the host can't be had; see README): the
 * persistent entities are kept in memory, by entity name (the simple class name) and primary key.
 */
package com.talbero.framework.persistence;

import com.talbero.framework.portal.query.DomainQuery;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class HibernateApi {

    private static final HibernateApi INSTANCE = new HibernateApi();

    private final Map<String, Map<Serializable, HibernatingEntity>> _entities = new ConcurrentHashMap<>();

    public static HibernateApi getInstance() {
        return INSTANCE;
    }

    public Object get(Class inClass, Serializable inPrimaryKey) {
        return inPrimaryKey == null ? null : entitiesNamed(inClass.getSimpleName()).get(inPrimaryKey);
    }

    public List findEntitiesByDomainQuery(DomainQuery inQuery) {
        return entitiesNamed(inQuery.getEntityName()).values().stream().filter(inQuery::matches).collect(Collectors.toList());
    }

    public Serializable[] findPrimaryKeysByDomainQuery(DomainQuery inQuery) {
        return entitiesNamed(inQuery.getEntityName()).values().stream().filter(inQuery::matches)
            .map(HibernatingEntity::getPrimaryKey).toArray(Serializable[]::new);
    }

    private Map<Serializable, HibernatingEntity> entitiesNamed(String inEntityName) {
        return _entities.computeIfAbsent(inEntityName, n -> new ConcurrentHashMap<>());
    }
}
