/*
 * Stand-in for the host framework's IJobGroupBizFacade (the host can't be had; see README), the
 * bean "jobGroupBizFacade": upkeep of the job groups.
 */
package com.talbero.framework.quartz;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;

public interface IJobGroupBizFacade {

    /**
     * Deletes the job group of the name, if there is one.
     */
    void deleteJobGroup(UserContext inUserContext, MessageCollector inOutMessageCollector, String inJobGroupName);
}
