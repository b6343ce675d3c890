/*
 * Stand-in for the host framework's ILicenseManager (the host can't be had; see README).
 */
package com.talbero.security.license;

import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.security.license.feature.IFeatureId;

public interface ILicenseManager {

    IActivatedLicense getEffectiveLicense(ScopeCoordinates inScope);

    boolean isFeatureAvailableAtAnyScope(IFeatureId inFeature);
}
