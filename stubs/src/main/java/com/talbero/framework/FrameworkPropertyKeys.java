/*
 * Stand-in for the host framework's FrameworkPropertyKeys (the host can't be had; see README).
 */
package com.talbero.framework;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

public interface FrameworkPropertyKeys {
    PropertyKey FAILURE__INVALID_SCOPE_LEVEL = PropertyKeyFactory.valueOf("FAILURE__INVALID_SCOPE_LEVEL");
    PropertyKey FAILURE__OBJECT_ALREADY_DELETED_DO_REFRESH = PropertyKeyFactory.valueOf("FAILURE__OBJECT_ALREADY_DELETED_DO_REFRESH");
}
