/*
 * Stand-in for the host framework's licence manager (the bean "licenseManager"; the host can't be
 * had; see README). No licence can be had either: the effective licence refuses every privilege
 * and no feature is available, whatever the scope, and nothing can change that.
 */
package com.talbero.security.license;

import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.security.license.feature.IFeatureId;

public final class LicenseManager implements ILicenseManager {

    @Override
    public IActivatedLicense getEffectiveLicense(ScopeCoordinates inScope) {
        return inPrivilege -> false;
    }

    @Override
    public boolean isFeatureAvailableAtAnyScope(IFeatureId inFeature) {
        return false;
    }
}
