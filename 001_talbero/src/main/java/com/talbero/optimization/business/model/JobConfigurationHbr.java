/*
 * A persisted job configuration: an id, a description, minimum cores and memory, repeat count and
 * interval, and a timeout, each with a plain getter and setter. The primary key is jobconfigGkey,
 * and equals and hashCode both rest on it, with identity used while it is null. Code that builds a
 * configuration sets its fields, saves it and then links it to a problem solution, as the
 * scheduled-solve test does.
 */
package com.talbero.optimization.business.model;

import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;

/**
 * How a problem solution's scheduled job runs: the cores and memory it needs, how often it repeats
 * and its timeout. Equality and hashing rest solely on jobconfigGkey.
 */
public abstract class JobConfigurationHbr extends HibernatingEntity implements Serializable {

    /**
     * While null, equals is true only for the same object and hashCode is the identity hash; once
     * set, both use the key, so an instance placed in a hash set before its key is set cannot be
     * found by key afterward.
     */
    private Long jobconfigGkey;
    /**
     * The scheduled-solve test sets this to its problem type name.
     */
    private String jobconfigId;
    private String jobconfigDescription;
    private Long jobconfigMinCores;
    private Long jobconfigMinMemory;
    private Long jobconfigRepeatCount;
    /**
     * Units are not fixed here; the scheduled-solve test uses interval 0 and timeout 30.
     */
    private Long jobconfigRepeatInterval;
    private Long jobconfigTimeout;

    @Override
    public Serializable getPrimaryKey() {
        return getJobconfigGkey();
    }

    /**
     * Two unsaved instances with identical fields are unequal; any subclass instance with the same
     * gkey is equal, since the check uses instanceof.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        Object id = getJobconfigGkey();
        if (id == null) return false;
        if (!(other instanceof JobConfigurationHbr)) return false;
        return id.equals(((JobConfigurationHbr) other).getJobconfigGkey());
    }

    public int hashCode() {
        Object id = getJobconfigGkey();
        // Matches equals: identity hash without a key, the key's hash with one.
        return (id == null) ? System.identityHashCode(this) : id.hashCode();
    }

    public Long getJobconfigGkey() {
        return jobconfigGkey;
    }

    public void setJobconfigGkey(Long jobconfigGkey) {
        this.jobconfigGkey = jobconfigGkey;
    }

    public String getJobconfigId() {
        return jobconfigId;
    }

    public void setJobconfigId(String jobconfigId) {
        this.jobconfigId = jobconfigId;
    }

    public String getJobconfigDescription() {
        return jobconfigDescription;
    }

    public void setJobconfigDescription(String jobconfigDescription) {
        this.jobconfigDescription = jobconfigDescription;
    }

    public Long getJobconfigMinCores() {
        return jobconfigMinCores;
    }

    public void setJobconfigMinCores(Long jobconfigMinCores) {
        this.jobconfigMinCores = jobconfigMinCores;
    }

    public Long getJobconfigMinMemory() {
        return jobconfigMinMemory;
    }

    public void setJobconfigMinMemory(Long jobconfigMinMemory) {
        this.jobconfigMinMemory = jobconfigMinMemory;
    }

    public Long getJobconfigRepeatCount() {
        return jobconfigRepeatCount;
    }

    public void setJobconfigRepeatCount(Long jobconfigRepeatCount) {
        this.jobconfigRepeatCount = jobconfigRepeatCount;
    }

    public Long getJobconfigRepeatInterval() {
        return jobconfigRepeatInterval;
    }

    public void setJobconfigRepeatInterval(Long jobconfigRepeatInterval) {
        this.jobconfigRepeatInterval = jobconfigRepeatInterval;
    }

    public Long getJobconfigTimeout() {
        return jobconfigTimeout;
    }

    public void setJobconfigTimeout(Long jobconfigTimeout) {
        this.jobconfigTimeout = jobconfigTimeout;
    }
}
