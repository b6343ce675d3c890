/*
 * Stand-in for the host framework's Roastery (the host can't be had; see README): bean and
 * persistence lookups for business code.
 */
package com.talbero.framework.business;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.context.PortalApplicationContext;

public final class Roastery {

    private Roastery() {
    }

    public static Object getBean(String inName) {
        return PortalApplicationContext.getBean(inName);
    }

    public static HibernateApi getHibernateApi() {
        return HibernateApi.getInstance();
    }
}
