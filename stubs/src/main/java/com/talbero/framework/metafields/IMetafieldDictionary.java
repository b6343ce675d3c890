/*
 * Stand-in for the host framework's IMetafieldDictionary (the host can't be had; see README): the entities and
 * fields the host knows.
 */
package com.talbero.framework.metafields;

import com.talbero.framework.metafields.entity.EntityId;

import java.util.List;

public interface IMetafieldDictionary {

    /**
     * @return the field, null when the dictionary has none of that id
     */
    Metafield findMetafield(MetafieldId inFieldId);

    List<EntityId> getAllEntityIds();
}
