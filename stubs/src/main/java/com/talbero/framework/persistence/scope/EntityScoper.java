/*
 * Stand-in for the host framework's EntityScoper (the host can't be had; see README): the scope levels
 * that scoped entities may be kept at (the bean "entityScoper"): every level, from the global
 * one down.
 */
package com.talbero.framework.persistence.scope;

import com.talbero.framework.configuration.IScopeEnum;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.talbero.framework.util.scope.ScopeCoordinates;

import java.util.Arrays;
import java.util.List;

public class EntityScoper {

    public List<IScopeEnum> getSupportedFlexibleScopeEnumList() {
        return Arrays.asList(ScopeLevel.values());
    }

    public IScopeEnum getMostSpecificSupportedScopeEnum() {
        return ScopeLevel.SCOPE_LEVEL_4;
    }

    private enum ScopeLevel implements IScopeEnum {
        GLOBAL(ScopeCoordinates.GLOBAL_LEVEL),
        SCOPE_LEVEL_1(ScopeCoordinates.SCOPE_LEVEL_1),
        SCOPE_LEVEL_2(ScopeCoordinates.SCOPE_LEVEL_2),
        SCOPE_LEVEL_3(ScopeCoordinates.SCOPE_LEVEL_3),
        SCOPE_LEVEL_4(ScopeCoordinates.SCOPE_LEVEL_4);

        private final Long _level;

        ScopeLevel(long inLevel) {
            _level = inLevel;
        }

        @Override
        public Long getScopeLevel() {
            return _level;
        }

        @Override
        public PropertyKey getDescriptionPropertyKey() {
            return PropertyKeyFactory.valueOf("scope." + name());
        }
    }
}
