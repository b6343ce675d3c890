/*
 * Stand-in for the host framework's EntityId (the host can't be had; see README): names an entity kind.
 */
package com.talbero.framework.metafields.entity;

public final class EntityId {

    private final String _entityName;

    public EntityId(String inEntityName) {
        _entityName = inEntityName;
    }

    public String getEntityName() {
        return _entityName;
    }
}
