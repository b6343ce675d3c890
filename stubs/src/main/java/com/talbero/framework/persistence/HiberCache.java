/*
 * Stand-in for the host framework's HiberCache (the host can't be had; see README): what Hibernate knows of
 * the entity classes, stored or not: here, the concrete HibernatingEntity classes on the class path. A class's
 * metadata answers its entity name and its property names (its writable bean properties, less the
 * primary key); it answers nothing else.
 */
package com.talbero.framework.persistence;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.hibernate.metadata.ClassMetadata;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AssignableTypeFilter;
import org.springframework.util.ClassUtils;

public final class HiberCache {

    private static final Map<String, Class> ENTITY_CLASSES = findEntityClasses();

    private HiberCache() {
    }

    public static SortedSet<String> getEntityNames() {
        return new TreeSet<>(ENTITY_CLASSES.keySet());
    }

    /**
     * @return the metadata, null for an entity name Hibernate does not know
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
     * @return a new entity of the named kind, null for a kind Hibernate does not know
     */
    public static HibernatingEntity newEntity(String inEntityName) {
        Class entityClass = getEntityClass(inEntityName);
        return entityClass == null ? null : (HibernatingEntity) BeanUtils.instantiateClass(entityClass);
    }

    private static Class getEntityClass(String inEntityName) {
        return ENTITY_CLASSES.get(inEntityName);
    }

    private static Map<String, Class> findEntityClasses() {
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AssignableTypeFilter(HibernatingEntity.class));
        Map<String, Class> classes = new TreeMap<>();
        for (BeanDefinition found : scanner.findCandidateComponents("com.talbero")) {
            Class entityClass = ClassUtils.resolveClassName(found.getBeanClassName(), null);
            classes.put(HibernateApi.entityName(entityClass), entityClass);
        }
        return classes;
    }
}
