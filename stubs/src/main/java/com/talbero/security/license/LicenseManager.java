/*
 * Stand-in for the host framework's licence manager (the bean "licenseManager"; the host can't be
 * had; see README). No licence can be had either: the effective licence refuses every privilege,
 * whatever the scope, and nothing can change that.
 */
package com.talbero.security.license;

import com.talbero.framework.util.scope.ScopeCoordinates;

public final class LicenseManager implements ILicenseManager {

    @Override
    public IActivatedLicense getEffectiveLicense(ScopeCoordinates inScope) {
        return inPrivilege -> false;
    }
}
