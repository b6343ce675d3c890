/*
 * Stand-in for the host framework's field dictionary (the host can't be had; see README): the entities
 * are the kinds Hibernate knows (HiberCache), a field is a property of their classes.
 */
package com.talbero.framework.metafields;

import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.persistence.HiberCache;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class MetafieldDictionary implements IMetafieldDictionary {

    @Override
    public Metafield findMetafield(MetafieldId inFieldId) {
        List<String> sources = HiberCache.getEntityNames().stream()
            .filter(e -> Arrays.asList(HiberCache.getClassMetadata(e).getPropertyNames()).contains(inFieldId.getFieldId()))
            .collect(Collectors.toList());
        return sources.isEmpty() ? null : new MetafieldEntry(sources);
    }

    @Override
    public List<EntityId> getAllEntityIds() {
        return HiberCache.getEntityNames().stream().map(EntityId::new).collect(Collectors.toList());
    }
}
