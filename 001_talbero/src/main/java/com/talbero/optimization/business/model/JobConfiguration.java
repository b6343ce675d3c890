/*
 * Persistent job configuration entity that takes part in auditing and global scope.
 * findOrCreateJobConfiguration looks a row up by id through findJobConfigurationWithId. Only when
 * none exists does it copy the id, minimum cores, minimum memory, repeat count, repeat interval,
 * timeout and description from the SystemProvidedJobConfiguration onto a new entity and save it.
 * An existing row is returned as stored, even if the definition's values differ.
 */
package com.talbero.optimization.business.model;

import com.talbero.framework.persistence.AuditEvent;
import com.talbero.framework.persistence.Auditable;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.scope.IGlobalScope;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.portal.SystemProvidedJobConfiguration;

/**
 * This is <code>JobConfiguration</code> class.
 */
public class JobConfiguration extends JobConfigurationHbr implements IGlobalScope, Auditable {

    @Override
    public AuditEvent vetAuditEvent(AuditEvent inInsert) {
        // The audit event passes through unaltered, so inserts are audited exactly as the
        // framework produced them.
        return inInsert;
    }

    /**
     * @return the job configuration with the id, null when there is none
     */
    public static JobConfiguration findJobConfigurationWithId(String inJobConfigurationId) {
        // Unique lookup on the job configuration id field, built as a fresh domain query on each
        // call.
        return (JobConfiguration) HibernateApi.getInstance().getUniqueEntityByDomainQuery(QueryUtils.createDomainQuery("JobConfiguration")
                .addDqPredicate(PredicateFactory.eq(OptimizationField.JOBCONFIG_ID, inJobConfigurationId)));
    }

    /**
     * Returns the job configuration with the definition's id unchanged when one exists; otherwise
     * saves and returns a new one made from the definition.
     */
    public static JobConfiguration findOrCreateJobConfiguration(SystemProvidedJobConfiguration inSystemProvidedJobConfiguration) {
        JobConfiguration jobConfiguration = findJobConfigurationWithId(inSystemProvidedJobConfiguration.getJobConfigurationId());
        // Only absence triggers creation. A found row's fields are never compared against the
        // definition or overwritten.
        if (jobConfiguration == null) {
            jobConfiguration = new JobConfiguration();
            jobConfiguration.setJobconfigId(inSystemProvidedJobConfiguration.getJobConfigurationId());
            jobConfiguration.setJobconfigMinCores(inSystemProvidedJobConfiguration.getMinimumCores());
            jobConfiguration.setJobconfigMinMemory(inSystemProvidedJobConfiguration.getMinimumMemory());
            jobConfiguration.setJobconfigRepeatCount(inSystemProvidedJobConfiguration.getRepeatingCount());
            jobConfiguration.setJobconfigRepeatInterval(inSystemProvidedJobConfiguration.getRepeatInterval());
            jobConfiguration.setJobconfigTimeout(inSystemProvidedJobConfiguration.getTimeout());
            jobConfiguration.setJobconfigDescription(inSystemProvidedJobConfiguration.getDescription());
            // Saved without an explicit flush, and the same instance is returned to the caller.
            HibernateApi.getInstance().save(jobConfiguration);
        }
        return jobConfiguration;
    }

}
