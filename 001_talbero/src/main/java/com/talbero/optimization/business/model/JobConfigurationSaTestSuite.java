/*
 * Checks JobConfiguration.findOrCreateJobConfiguration against the database through manual
 * Hibernate sessions. The test first clears every JobConfiguration row in its own session and
 * confirms the id is absent. It then creates the record from a SystemProvidedJobConfiguration
 * built from the class constants and verifies all seven stored fields. A second session passes the
 * same id with minimum cores changed to 2 and expects the existing record back with its original
 * values. Each phase opens a session with startHibernateWithUser and must close it with
 * endHibernate before the next one opens.
 */
package com.talbero.optimization.business.model;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.test.ManualHibernateTestCase;
import com.talbero.optimization.portal.SystemProvidedJobConfiguration;

import org.jetbrains.annotations.NotNull;

public class JobConfigurationSaTestSuite extends ManualHibernateTestCase {

    /**
     * These expected values both build the input configuration and check the stored record, so
     * changing one keeps input and assertion in step.
     */
    public static final String JOB_CONFIGURATION_ID = "JOB_CONFIGURATION_ID";
    public static final String JOB_CONFIGURATION_DESCRIPTION = "Job description";
    public static final long JOB_CONFIGURATION_MIN_CORES = 1;
    public static final long JOB_CONFIGURATION_MIN_MEMORY = 1024;
    public static final long JOB_CONFIGURATION_REPEAT_COUNT = 5;
    public static final long JOB_CONFIGURATION_REPEAT_INTERVAL = 5;
    public static final long JOB_CONFIGURATION_TIMEOUT = 10;

    public JobConfigurationSaTestSuite(String inS) {
        super(inS);
    }

    public void testFindOrCreateJobConfiguration() {
        // This runs before startHibernateWithUser because it opens and closes its own session.
        // Leftover rows with the same id would make the assertNull below fail.
        clearAllJobConfigurations();
        startHibernateWithUser(getTestUserContext());

        //TEST 1: Try to create JobConfiguration when it does not exist
        JobConfiguration jobConfiguration = JobConfiguration.findJobConfigurationWithId(JOB_CONFIGURATION_ID);
        assertNull(jobConfiguration);

        SystemProvidedJobConfiguration systemProvidedJobConfiguration = getDefaultSystemProvidedJobConfiguration();
        JobConfiguration.findOrCreateJobConfiguration(systemProvidedJobConfiguration);

        JobConfiguration foundJobConfiguration = JobConfiguration.findJobConfigurationWithId(JOB_CONFIGURATION_ID);
        assertNotNull(foundJobConfiguration);
        assertJobConfigurationFields(foundJobConfiguration);
        endHibernate();

        startHibernateWithUser(getTestUserContext());
        //TEST 2: Try to change min. cores and after creating the same job configuration
        //API should provide previous state
        SystemProvidedJobConfiguration modifiedConfiguration = getDefaultSystemProvidedJobConfiguration();
        // Only minimum cores differs from the defaults, so a returned record that still holds 1
        // shows the existing row was returned rather than rebuilt from this input.
        modifiedConfiguration.setMinimumCores(2l);

        JobConfiguration foundConfiguration = JobConfiguration.findOrCreateJobConfiguration(modifiedConfiguration);
        assertNotNull(foundConfiguration);
        assertNotSame(2L, foundConfiguration.getJobconfigMinCores());
        // The shared check requires minimum cores to equal 1, which is what proves the modified
        // value of 2 was ignored.
        assertJobConfigurationFields(foundConfiguration);

        endHibernate();

    }

    private static void assertJobConfigurationFields(@NotNull JobConfiguration inJobConfiguration) {
        assertEquals(JOB_CONFIGURATION_ID, inJobConfiguration.getJobconfigId());
        assertEquals(JOB_CONFIGURATION_DESCRIPTION, inJobConfiguration.getJobconfigDescription());
        assertEquals(Long.valueOf(JOB_CONFIGURATION_MIN_CORES), inJobConfiguration.getJobconfigMinCores());
        assertEquals(Long.valueOf(JOB_CONFIGURATION_MIN_MEMORY), inJobConfiguration.getJobconfigMinMemory());
        assertEquals(Long.valueOf(JOB_CONFIGURATION_REPEAT_COUNT), inJobConfiguration.getJobconfigRepeatCount());
        assertEquals(Long.valueOf(JOB_CONFIGURATION_REPEAT_INTERVAL), inJobConfiguration.getJobconfigRepeatInterval());
        assertEquals(Long.valueOf(JOB_CONFIGURATION_TIMEOUT), inJobConfiguration.getJobconfigTimeout());
    }

    @NotNull
    private static SystemProvidedJobConfiguration getDefaultSystemProvidedJobConfiguration() {
        // A new object is built on each call, so the change made to it in the second phase does
        // not leak into later calls.
        SystemProvidedJobConfiguration systemProvidedJobConfiguration = new SystemProvidedJobConfiguration();
        systemProvidedJobConfiguration.setJobConfigurationId(JOB_CONFIGURATION_ID);
        systemProvidedJobConfiguration.setMinimumCores(JOB_CONFIGURATION_MIN_CORES);
        systemProvidedJobConfiguration.setMinimumMemory(JOB_CONFIGURATION_MIN_MEMORY);
        systemProvidedJobConfiguration.setRepeatingCount(JOB_CONFIGURATION_REPEAT_COUNT);
        systemProvidedJobConfiguration.setRepeatInterval(JOB_CONFIGURATION_REPEAT_INTERVAL);
        systemProvidedJobConfiguration.setTimeout(JOB_CONFIGURATION_TIMEOUT);
        systemProvidedJobConfiguration.setDescription(JOB_CONFIGURATION_DESCRIPTION);
        return systemProvidedJobConfiguration;
    }

    private void clearAllJobConfigurations() {
        startHibernateWithUser(getTestUserContext());
        // Nothing narrows this query, so the delete covers all JobConfiguration records, not only
        // the one with the test id.
        DomainQuery dq = QueryUtils.createDomainQuery(JobConfiguration.class.getSimpleName());
        HibernateApi.getInstance().deleteByDomainQuery(dq);
        endHibernate();
    }

}
