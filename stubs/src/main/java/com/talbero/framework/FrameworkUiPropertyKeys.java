/*
 * Stand-in for the host framework's FrameworkUiPropertyKeys (the host can't be had; see README): keys of the
 * framework's screen messages.
 */
package com.talbero.framework;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

public final class FrameworkUiPropertyKeys {

    public static final PropertyKey ERROR__APPLICATION_ERROR = PropertyKeyFactory.valueOf("ERROR__APPLICATION_ERROR");
    public static final PropertyKey FAILURE__DELETE_ERROR = PropertyKeyFactory.valueOf("FAILURE__DELETE_ERROR");
    public static final PropertyKey FAILURE__DELETE_VERBOSE = PropertyKeyFactory.valueOf("FAILURE__DELETE_VERBOSE");
    public static final PropertyKey LABEL__DELETE_SUCCESSFUL = PropertyKeyFactory.valueOf("LABEL__DELETE_SUCCESSFUL");

    private FrameworkUiPropertyKeys() {
    }
}
