/*
 * Stand-in for the host framework's ExtensionField (the host can't be had; see README): fields of
 * the Extension entity, by property name.
 */
package com.talbero.framework;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public interface ExtensionField {
    MetafieldId EXT_GKEY = MetafieldIdFactory.valueOf("extGkey");
    MetafieldId EXT_NAME = MetafieldIdFactory.valueOf("extName");
    MetafieldId EXT_TYPE = MetafieldIdFactory.valueOf("extType");
    MetafieldId EXT_SCOPE_LEVEL = MetafieldIdFactory.valueOf("extScopeLevel");
    MetafieldId EXT_SCOPE_GKEY = MetafieldIdFactory.valueOf("extScopeGkey");
}
