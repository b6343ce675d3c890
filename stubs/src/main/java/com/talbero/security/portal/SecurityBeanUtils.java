/*
 * Stand-in for the host framework's SecurityBeanUtils (the host can't be had; see README): the
 * security beans of the host context.
 */
package com.talbero.security.portal;

import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.security.authorization.securable.ISecuredObjectManager;
import com.talbero.security.license.ILicenseManager;

public final class SecurityBeanUtils {

    private SecurityBeanUtils() {
    }

    public static ILicenseManager getLicenseManager() {
        return (ILicenseManager) PortalApplicationContext.getBean("licenseManager");
    }

    public static ISecuredObjectManager getSecuredObjectManager() {
        return (ISecuredObjectManager) PortalApplicationContext.getBean("securedObjectManager");
    }
}
