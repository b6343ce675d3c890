/*
 * Stand-in for the host framework's ISecuredObjectManager (the host can't be had; see README).
 */
package com.talbero.security.authorization.securable;

import org.springframework.security.ConfigAttributeDefinition;

public interface ISecuredObjectManager {

    /**
     * @return the privileges that grant the securable object, null when none is defined
     */
    ConfigAttributeDefinition getPrivileges(Object inSecurable);
}
