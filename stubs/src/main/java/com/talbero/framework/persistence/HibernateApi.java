/*
 * Stand-in for the host framework's HibernateApi (the host can't be had; see README): the
 * persistent entities are kept in memory, by entity name (the simple name of the entity class)
 * and primary key. Saving an entity without a key gives it the next key (its Long "...Gkey"
 * property); the entities held in its collections are saved with it, and those taken out of them
 * are deleted (Hibernate's cascade all-delete-orphan), and its sets are rehashed once their members
 * have keys (as a reload would). There are no transactions to roll back.
 */
package com.talbero.framework.persistence;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.springframework.beans.BeanWrapperImpl;

public class HibernateApi {

    private static final HibernateApi INSTANCE = new HibernateApi();

    private final Map<String, Map<Serializable, HibernatingEntity>> _entities = new ConcurrentHashMap<>();
    private final Map<HibernatingEntity, Set<HibernatingEntity>> _children = new ConcurrentHashMap<>();
    private final AtomicLong _nextKey = new AtomicLong();

    public static HibernateApi getInstance() {
        return INSTANCE;
    }

    public Object get(Class inClass, Serializable inPrimaryKey) {
        return inPrimaryKey == null ? null : entitiesNamed(entityName(inClass)).get(PredicateFactory.normalize(inPrimaryKey));
    }

    public Object load(Class inClass, Serializable inPrimaryKey) {
        Object entity = get(inClass, inPrimaryKey);
        if (entity == null) {
            throw BizFailure.create(PropertyKeyFactory.valueOf("OBJECT_NOT_FOUND"), null, entityName(inClass), inPrimaryKey);
        }
        return entity;
    }

    /**
     * @return the entity's primary key
     */
    public Serializable save(Object inEntity) {
        store((HibernatingEntity) inEntity);
        return ((HibernatingEntity) inEntity).getPrimaryKey();
    }

    public void saveOrUpdate(Object inEntity) {
        store((HibernatingEntity) inEntity);
    }

    public void update(Object inEntity) {
        store((HibernatingEntity) inEntity);
    }

    public void delete(Object inEntity, boolean inCascade) {
        HibernatingEntity entity = (HibernatingEntity) inEntity;
        entitiesNamed(entityName(entity.getClass())).remove(PredicateFactory.normalize(entity.getPrimaryKey()));
        Set<HibernatingEntity> children = _children.remove(entity);
        if (children != null) {
            children.forEach(c -> delete(c, inCascade));
        }
    }

    public void deleteByDomainQuery(DomainQuery inQuery) {
        findEntitiesByDomainQuery(inQuery).forEach(e -> delete(e, true));
    }

    /**
     * Nothing is pending in memory.
     */
    public void flush() {
    }

    public List findEntitiesByDomainQuery(DomainQuery inQuery) {
        List<HibernatingEntity> found = entitiesNamed(inQuery.getEntityName()).values().stream().filter(inQuery::matches)
            .collect(Collectors.toList());
        inQuery.sort(found);
        return found;
    }

    public Serializable[] findPrimaryKeysByDomainQuery(DomainQuery inQuery) {
        return ((List<HibernatingEntity>) findEntitiesByDomainQuery(inQuery)).stream().map(HibernatingEntity::getPrimaryKey)
            .toArray(Serializable[]::new);
    }

    public boolean existsByDomainQuery(DomainQuery inQuery) {
        return !findEntitiesByDomainQuery(inQuery).isEmpty();
    }

    /**
     * @return the one entity found, null when none is; more than one is an error
     */
    public Object getUniqueEntityByDomainQuery(DomainQuery inQuery) {
        List found = findEntitiesByDomainQuery(inQuery);
        if (found.size() > 1) {
            throw BizFailure.create(PropertyKeyFactory.valueOf("NON_UNIQUE_RESULT"), null, inQuery.getEntityName(), found.size());
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * One row per entity found (per distinct values when the query asks for that), with the
     * entity's primary key and the query's fields.
     */
    public QueryResult findValuesByDomainQuery(DomainQuery inQuery) {
        List<ValueObject> rows = new ArrayList<>();
        Set<List<Object>> seen = new LinkedHashSet<>();
        for (Object entity : findEntitiesByDomainQuery(inQuery)) {
            BeanWrapperImpl wrapper = new BeanWrapperImpl(entity);
            ValueObject row = new ValueObject(inQuery.getEntityName());
            List<Object> values = new ArrayList<>();
            for (MetafieldId field : inQuery.getDqFields()) {
                Object value = wrapper.getPropertyValue(field.getFieldId());
                row.setFieldValue(field, value);
                values.add(value);
            }
            if (!inQuery.isDqFieldsDistinct()) {
                row.setEntityPrimaryKey(((HibernatingEntity) entity).getPrimaryKey());
            }
            if (!inQuery.isDqFieldsDistinct() || seen.add(values)) {
                rows.add(row);
            }
        }
        return new QueryResult(rows, inQuery.getDqFields());
    }

    private void store(HibernatingEntity inEntity) {
        if (inEntity.getPrimaryKey() == null) {
            new BeanWrapperImpl(inEntity).setPropertyValue(keyProperty(inEntity.getClass()), _nextKey.incrementAndGet());
        }
        entitiesNamed(entityName(inEntity.getClass())).put((Serializable) PredicateFactory.normalize(inEntity.getPrimaryKey()), inEntity);
        Set<HibernatingEntity> children = new LinkedHashSet<>();
        List<Set<Object>> sets = new ArrayList<>();
        BeanWrapperImpl wrapper = new BeanWrapperImpl(inEntity);
        for (PropertyDescriptor property : wrapper.getPropertyDescriptors()) {
            if (property.getPropertyType() != null && Collection.class.isAssignableFrom(property.getPropertyType()) && wrapper.isReadableProperty(property.getName())) {
                Collection<?> members = (Collection<?>) wrapper.getPropertyValue(property.getName());
                if (members instanceof Set) {
                    sets.add((Set<Object>) members);
                }
                if (members != null) {
                    members.stream().filter(m -> m instanceof HibernatingEntity).forEach(m -> children.add((HibernatingEntity) m));
                }
            }
        }
        Set<HibernatingEntity> previous = _children.put(inEntity, children);
        if (previous != null) {
            previous.stream().filter(c -> !children.contains(c)).forEach(c -> delete(c, true));
        }
        children.forEach(this::store);
        for (Set<Object> set : sets) {
            List<Object> members = new ArrayList<>(set);
            set.clear();
            set.addAll(members);
        }
    }

    private static String keyProperty(Class inClass) {
        for (PropertyDescriptor property : new BeanWrapperImpl(inClass).getPropertyDescriptors()) {
            if (property.getName().endsWith("Gkey") && property.getPropertyType() == Long.class && property.getWriteMethod() != null) {
                return property.getName();
            }
        }
        throw new IllegalArgumentException("no Long ...Gkey property on " + inClass);
    }

    /**
     * The simple name of the entity class: the class itself, or the nearest superclass whose own
     * superclass is abstract (the generated base) or HibernatingEntity.
     */
    static String entityName(Class inClass) {
        Class c = inClass;
        while (c.getSuperclass() != HibernatingEntity.class && !Modifier.isAbstract(c.getSuperclass().getModifiers())) {
            c = c.getSuperclass();
        }
        return c.getSimpleName();
    }

    private Map<Serializable, HibernatingEntity> entitiesNamed(String inEntityName) {
        return _entities.computeIfAbsent(inEntityName, n -> new ConcurrentHashMap<>());
    }
}
