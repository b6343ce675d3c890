/*
 * Stand-in for the host framework's HiberCache (the host can't be had; see README): what Hibernate knows of
 * the entity classes: here, the classes of the entities the in-memory store holds. A class's
 * metadata answers its entity name and its property names (its writable bean properties, less the
 * primary key); it answers nothing else.
 */
package com.talbero.framework.persistence;

import com.talbero.framework.portal.query.DomainQuery;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

import org.hibernate.metadata.ClassMetadata;
import org.springframework.beans.BeanUtils;

public final class HiberCache {

    private HiberCache() {
    }

    public static SortedSet<String> getEntityNames() {
        return HibernateApi.getInstance().getEntityNames();
    }

    /**
     * @return the metadata, null for an entity name the store does not hold
     */
    public static ClassMetadata getClassMetadata(String inEntityName) {
        Class entityClass = getEntityClass(inEntityName);
        if (entityClass == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        boolean keySkipped = false;
        for (PropertyDescriptor property : BeanUtils.getPropertyDescriptors(entityClass)) {
            if (property.getWriteMethod() == null || property.getReadMethod() == null) {
                continue;
            }
            if (!keySkipped && property.getName().endsWith("Gkey") && property.getPropertyType() == Long.class) {
                keySkipped = true;
            } else {
                names.add(property.getName());
            }
        }
        String[] propertyNames = names.toArray(new String[0]);
        return (ClassMetadata) Proxy.newProxyInstance(ClassMetadata.class.getClassLoader(), new Class[]{ClassMetadata.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getPropertyNames":
                    return propertyNames.clone();
                case "getEntityName":
                    return inEntityName;
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return "ClassMetadata(" + inEntityName + ")";
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        });
    }

    /**
     * @return a new entity of the named kind, null for a kind the store does not hold
     */
    public static HibernatingEntity newEntity(String inEntityName) {
        Class entityClass = getEntityClass(inEntityName);
        return entityClass == null ? null : (HibernatingEntity) BeanUtils.instantiateClass(entityClass);
    }

    private static Class getEntityClass(String inEntityName) {
        List found = HibernateApi.getInstance().findEntitiesByDomainQuery(new DomainQuery(inEntityName));
        return found.isEmpty() ? null : found.get(0).getClass();
    }
}
