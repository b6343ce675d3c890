/*
 * Stand-in for the host framework's JobGroup entity (the host can't be had; see README): a named
 * group of cluster nodes that scheduled jobs run on, with the scheme that spreads the jobs over them.
 */
package com.talbero.framework.quartz.business;

import com.talbero.carina.diagnostic.business.ClusterService;
import com.talbero.framework.business.atoms.JobGroupLoadBalancerSchemeEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Set;

public class JobGroup extends HibernatingEntity {

    private Long _jobgroupGkey;
    private String _jobgroupName;
    private String _jobgroupDescription;
    private JobGroupLoadBalancerSchemeEnum _jobgroupLoadBalanceScheme;
    private Set<ClusterService> _jobgroupNodes;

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

    public void setJobgroupDescription(String inJobgroupDescription) {
        _jobgroupDescription = inJobgroupDescription;
    }

    public JobGroupLoadBalancerSchemeEnum getJobgroupLoadBalanceScheme() {
        return _jobgroupLoadBalanceScheme;
    }

    public void setJobgroupLoadBalanceScheme(JobGroupLoadBalancerSchemeEnum inJobgroupLoadBalanceScheme) {
        _jobgroupLoadBalanceScheme = inJobgroupLoadBalanceScheme;
    }

    public void setJobgroupNodes(Set<ClusterService> inJobgroupNodes) {
        _jobgroupNodes = inJobgroupNodes;
    }
}
