/*
 * Part of the stand-in for the host framework (the host can't be had; see README): the host's
 * "jobGroupBizFacade" bean, on the job groups of the in-memory store.
 */
package com.talbero.framework.quartz;

import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.message.MessageCollector;

public class JobGroupBizFacade implements IJobGroupBizFacade {

    @Override
    public void deleteJobGroup(UserContext inUserContext, MessageCollector inOutMessageCollector, String inJobGroupName) {
        HibernateApi.getInstance().deleteByDomainQuery(QueryUtils.createDomainQuery("JobGroup")
            .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("jobgroupName"), inJobGroupName)));
    }
}
