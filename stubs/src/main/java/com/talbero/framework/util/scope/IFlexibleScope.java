/*
 * Stand-in for the host framework's IFlexibleScope (the host can't be had; see README): an entity
 * stored at a scope level with the key of its scope at that level.
 */
package com.talbero.framework.util.scope;

import com.talbero.framework.metafields.MetafieldId;

import java.io.Serializable;

public interface IFlexibleScope {

    Serializable getScopeKey();

    MetafieldId getScopeKeyFieldId();

    MetafieldId getScopeLevelFieldId();

    int getScopeLevel();
}
