/*
 * Stand-in for the host framework's ExtensionPropertyKeys (the host can't be had; see README).
 */
package com.talbero.framework;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

public interface ExtensionPropertyKeys {
    PropertyKey ERROR_EXTENSION_UNSUPPORTED_TYPE = PropertyKeyFactory.valueOf("ERROR_EXTENSION_UNSUPPORTED_TYPE");
}
