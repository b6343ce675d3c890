/*
 * Stand-in for the host framework's IActivatedLicense (the host can't be had; see README).
 */
package com.talbero.security.license;

import com.talbero.security.authorization.IPrivilege;

public interface IActivatedLicense {

    boolean allowsPrivilege(IPrivilege inPrivilege);
}
