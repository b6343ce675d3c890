/*
 * Holds the view, edit, delete and add privilege constants for optimization, each resolved once
 * from PrivilegeFactory by name.
 */
package com.talbero.optimization.security;

import com.talbero.security.authorization.IPrivilege;
import com.talbero.security.authorization.PrivilegeFactory;

public class OptimizationPrivs {
	
    /**
     * Private constructor: the class only holds static constants and is not meant to be
     * instantiated.
     */
    private OptimizationPrivs() {
        super();
    }

    public static final IPrivilege OPTIMIZATION_VIEW =
        PrivilegeFactory.valueOf("OPTIMIZATION_VIEW");
    public static final IPrivilege OPTIMIZATION_EDIT =
        PrivilegeFactory.valueOf("OPTIMIZATION_EDIT");
    public static final IPrivilege OPTIMIZATION_DELETE =
        PrivilegeFactory.valueOf("OPTIMIZATION_DELETE");
    public static final IPrivilege OPTIMIZATION_ADD =
        PrivilegeFactory.valueOf("OPTIMIZATION_ADD");

}
