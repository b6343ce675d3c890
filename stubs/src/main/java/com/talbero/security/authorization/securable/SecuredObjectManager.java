/*
 * Stand-in for the host framework's secured object manager (the bean "securedObjectManager"; the
 * host can't be had; see README): the host's security set-up defines no privileges for any
 * securable object here.
 */
package com.talbero.security.authorization.securable;

import org.springframework.security.ConfigAttributeDefinition;

public class SecuredObjectManager implements ISecuredObjectManager {

    @Override
    public ConfigAttributeDefinition getPrivileges(Object inSecurable) {
        return null;
    }
}
