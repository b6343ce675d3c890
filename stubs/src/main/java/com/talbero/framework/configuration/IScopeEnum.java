/*
 * Stand-in for the host framework's IScopeEnum (the host can't be had; see README): a scope level.
 */
package com.talbero.framework.configuration;

import com.talbero.framework.util.internationalization.PropertyKey;

public interface IScopeEnum {

    Long getScopeLevel();

    PropertyKey getDescriptionPropertyKey();
}
