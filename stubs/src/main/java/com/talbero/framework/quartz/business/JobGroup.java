/*
 * Stand-in for the host framework's JobGroup entity (the host can't be had; see README): a named
 * group of cluster nodes that scheduled jobs run on.
 */
package com.talbero.framework.quartz.business;

import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;

public class JobGroup extends HibernatingEntity {

    private Long _jobgroupGkey;
    private String _jobgroupName;
    private String _jobgroupLoadBalanceScheme;

    @Override
    public Serializable getPrimaryKey() {
        return _jobgroupGkey;
    }

    public Long getJobgroupGkey() {
        return _jobgroupGkey;
    }

    public void setJobgroupGkey(Long inJobgroupGkey) {
        _jobgroupGkey = inJobgroupGkey;
    }

    public String getJobgroupName() {
        return _jobgroupName;
    }

    public void setJobgroupName(String inJobgroupName) {
        _jobgroupName = inJobgroupName;
    }

    public String getJobgroupLoadBalanceScheme() {
        return _jobgroupLoadBalanceScheme;
    }

    public void setJobgroupLoadBalanceScheme(String inJobgroupLoadBalanceScheme) {
        _jobgroupLoadBalanceScheme = inJobgroupLoadBalanceScheme;
    }
}
