/*
 * Stand-in for the host framework's AbstractPurgeManager (the host can't be had; see README): a
 * module gives the host's purge its queries; the cutoff dates come from the settings in effect. The
 * purge deletes what the queries find in the in-memory store.
 */
package com.talbero.framework.business.model;

import com.talbero.framework.configuration.Config;
import com.talbero.framework.configuration.ConfigProvider;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class AbstractPurgeManager {

    /**
     * The purge queries, by key, for a purge run at the given time.
     */
    public abstract Map<String, PurgeQuery> getPurgeQueries(UserContext inUc, long inNowInMilliSeconds);

    /**
     * The host's purge run at the given time: deletes the entities each purge query finds.
     *
     * @return how many were deleted
     */
    public int purge(UserContext inUc, long inNowInMilliSeconds) {
        int purged = 0;
        for (PurgeQuery query : getPurgeQueries(inUc, inNowInMilliSeconds).values()) {
            List<?> found = HibernateApi.getInstance().findEntitiesByDomainQuery(query.getDomainQuery());
            found.forEach(e -> HibernateApi.getInstance().delete(e, true));
            purged += found.size();
        }
        return purged;
    }

    /**
     * The given time less the setting's number of hours.
     */
    public Date getCutoffDateByHours(UserContext inUc, long inNowInMilliSeconds, Config inConfig) {
        return new Date(inNowInMilliSeconds - TimeUnit.HOURS.toMillis(settingValue(inUc, inConfig)));
    }

    /**
     * The given time less the setting's number of days.
     */
    public Date getCutoffDate(UserContext inUc, long inNowInMilliSeconds, Config inConfig) {
        return new Date(inNowInMilliSeconds - TimeUnit.DAYS.toMillis(settingValue(inUc, inConfig)));
    }

    private static long settingValue(UserContext inUc, Config inConfig) {
        ConfigProvider provider = (ConfigProvider) PortalApplicationContext.getBean("configProvider");
        return ((Number) provider.getEffectiveSetting(inUc, inConfig)).longValue();
    }
}
