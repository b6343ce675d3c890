/*
 * Stand-in for the host framework's IPrivilege (the host can't be had; see README): a privilege is
 * a Spring Security configuration attribute, known by its name key.
 */
package com.talbero.security.authorization;

import org.springframework.security.ConfigAttribute;

public interface IPrivilege extends ConfigAttribute {

    String getNameKey();
}
