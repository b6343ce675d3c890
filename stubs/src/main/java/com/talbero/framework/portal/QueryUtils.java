/*
 * Stand-in for the host framework's QueryUtils (the host can't be had; see README).
 */
package com.talbero.framework.portal;

import com.talbero.framework.portal.query.DomainQuery;

public final class QueryUtils {

    private QueryUtils() {
    }

    public static DomainQuery createDomainQuery(String inEntityName) {
        return new DomainQuery(inEntityName);
    }
}
