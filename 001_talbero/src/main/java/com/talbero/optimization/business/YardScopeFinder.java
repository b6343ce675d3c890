package com.talbero.optimization.business;

import com.talbero.framework.util.scope.ScopeCoordinates;

import java.io.Serializable;
import java.util.List;

/**
 * Interface to a bean that finds active yard scope for the given scope type.
 */
public interface YardScopeFinder {

    /**
     * This is the Spring bean name under which an implementation is looked up.
     */
    String BEAN_ID = "yardScopeFinder";

    List<ScopeCoordinates> findActiveYardScope(int inScopeType, Serializable inKey);

}
