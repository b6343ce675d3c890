/*
 * Holds the settings of one system provided job as a plain mutable bean. The public no-argument
 * constructor creates an empty instance, and each setter fills one field, with no checks or
 * derived values between the fields.
 */
package com.talbero.optimization.portal;

/**
 * System Provided Job Configuration
 *
 */
public class SystemProvidedJobConfiguration {

    /**
     * Leaves every field at its Java default, so the five long fields read 0 and the two String
     * fields read null until their setters run.
     */
    public SystemProvidedJobConfiguration(){};

    private String _jobConfigurationId;
    private long _minimumCores;
    private long _minimumMemory;
    private long _repeatingCount;
    private long _repeatInterval;
    private long _timeout;
    private String _description;

    public String getJobConfigurationId() {
        return _jobConfigurationId;
    }

    public void setJobConfigurationId(String inJobConfigurationId) {
        _jobConfigurationId = inJobConfigurationId;
    }

    public long getMinimumCores() {
        return _minimumCores;
    }

    public void setMinimumCores(long inMinimumCores) {
        _minimumCores = inMinimumCores;
    }

    public long getMinimumMemory() {
        return _minimumMemory;
    }

    public void setMinimumMemory(long inMinimumMemory) {
        _minimumMemory = inMinimumMemory;
    }

    public long getRepeatingCount() {
        return _repeatingCount;
    }

    public void setRepeatingCount(long inRepeatingCount) {
        _repeatingCount = inRepeatingCount;
    }

    public long getRepeatInterval() {
        return _repeatInterval;
    }

    public void setRepeatInterval(long inRepeatInterval) {
        _repeatInterval = inRepeatInterval;
    }

    public long getTimeout() {
        return _timeout;
    }

    public void setTimeout(long inTimeout) {
        // Any long is accepted here and in the other long setters, including zero or negative
        // values, because nothing in this class rejects or adjusts them.
        _timeout = inTimeout;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String inDescription) {
        _description = inDescription;
    }
}
