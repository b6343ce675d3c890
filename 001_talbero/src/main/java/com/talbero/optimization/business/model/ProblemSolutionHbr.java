/*
 * A persisted problem solution: an id and description, its problem type, an entity name and a
 * saved filter predicate, four extension slots, a scope level and scope gkey, active and
 * system-provided flags, and a job configuration and job group. Every field has a plain getter and
 * setter. The primary key is solutionGkey, and equals and hashCode rest on it, with identity used
 * while it is null. ProblemSolution builds its extension lookup, scope methods and solver setup on
 * these fields.
 */
package com.talbero.optimization.business.model;

import com.talbero.extension.business.Extension;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.quartz.business.JobGroup;
import com.talbero.framework.query.business.SavedPredicate;

import java.io.Serializable;

/**
 * One way of solving a problem type: its extensions, the entities it applies to (none: all), the
 * scope it is stored at, whether it is active and system provided, and how its scheduled job runs.
 * Equality and hashing rest solely on solutionGkey.
 */
public abstract class ProblemSolutionHbr extends HibernatingEntity implements Serializable {

    /**
     * While null, equals is true only for the same object and hashCode is the identity hash; once
     * set, both use the key, so a solution put in a hash set before its key is set cannot be found
     * by key afterward.
     */
    private Long solutionGkey;
    private String solutionId;
    private String solutionDescription;
    /**
     * ProblemSolution.configureProblemSolver reads this type's solution class and fails if it is
     * null.
     */
    private ProblemType solutionProblemType;
    private String solutionEntity;
    /**
     * Null means the solution applies to all entities; ProblemSolution.updateFilterPredicate sets
     * or clears it.
     */
    private SavedPredicate solutionPredicate;
    /**
     * The four extension slots; ProblemSolution.getExtension and setExtension pick one by
     * extension type, and the status handler slot also holds the result handler passed to the
     * constructor.
     */
    private Extension solutionDataProvider;
    private Extension solutionConfiguration;
    private Extension solutionSolveStrategy;
    private Extension solutionStatusHandler;
    /**
     * Stored as a Long but returned as an int by ProblemSolution.getScopeLevel, which throws when
     * this is null.
     */
    private Long solutionScopeLevel;
    /**
     * Returned as the scope key by ProblemSolution.getScopeKey.
     */
    private String solutionScopeGkey;
    /**
     * A Boolean that may be null until set; the scheduled-solve test sets it to true before
     * scheduling.
     */
    private Boolean solutionIsActive;
    /**
     * Starts as FALSE, so a new solution is not system provided unless this is set.
     */
    private Boolean solutionSystemProvided = Boolean.FALSE;
    /**
     * Set by the scheduled-solve test to a saved configuration before the facade schedules the
     * solution.
     */
    private JobConfiguration solutionJobConfiguration;
    private JobGroup solutionJobGroup;

    @Override
    public Serializable getPrimaryKey() {
        return getSolutionGkey();
    }

    /**
     * Any subclass instance with the same gkey is equal, since the check uses instanceof.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        Object id = getSolutionGkey();
        if (id == null) return false;
        if (!(other instanceof ProblemSolutionHbr)) return false;
        return id.equals(((ProblemSolutionHbr) other).getSolutionGkey());
    }

    public int hashCode() {
        // Matches equals: identity hash without a key, the key's hash with one.
        Object id = getSolutionGkey();
        return (id == null) ? System.identityHashCode(this) : id.hashCode();
    }

    public Long getSolutionGkey() {
        return solutionGkey;
    }

    public void setSolutionGkey(Long solutionGkey) {
        this.solutionGkey = solutionGkey;
    }

    public String getSolutionId() {
        return solutionId;
    }

    public void setSolutionId(String solutionId) {
        this.solutionId = solutionId;
    }

    public String getSolutionDescription() {
        return solutionDescription;
    }

    public void setSolutionDescription(String solutionDescription) {
        this.solutionDescription = solutionDescription;
    }

    public ProblemType getSolutionProblemType() {
        return solutionProblemType;
    }

    public void setSolutionProblemType(ProblemType solutionProblemType) {
        this.solutionProblemType = solutionProblemType;
    }

    public String getSolutionEntity() {
        return solutionEntity;
    }

    public void setSolutionEntity(String solutionEntity) {
        this.solutionEntity = solutionEntity;
    }

    public SavedPredicate getSolutionPredicate() {
        return solutionPredicate;
    }

    public void setSolutionPredicate(SavedPredicate solutionPredicate) {
        this.solutionPredicate = solutionPredicate;
    }

    public Extension getSolutionDataProvider() {
        return solutionDataProvider;
    }

    public void setSolutionDataProvider(Extension solutionDataProvider) {
        this.solutionDataProvider = solutionDataProvider;
    }

    public Extension getSolutionConfiguration() {
        return solutionConfiguration;
    }

    public void setSolutionConfiguration(Extension solutionConfiguration) {
        this.solutionConfiguration = solutionConfiguration;
    }

    public Extension getSolutionSolveStrategy() {
        return solutionSolveStrategy;
    }

    public void setSolutionSolveStrategy(Extension solutionSolveStrategy) {
        this.solutionSolveStrategy = solutionSolveStrategy;
    }

    public Extension getSolutionStatusHandler() {
        return solutionStatusHandler;
    }

    public void setSolutionStatusHandler(Extension solutionStatusHandler) {
        this.solutionStatusHandler = solutionStatusHandler;
    }

    public Long getSolutionScopeLevel() {
        return solutionScopeLevel;
    }

    public void setSolutionScopeLevel(Long solutionScopeLevel) {
        this.solutionScopeLevel = solutionScopeLevel;
    }

    public String getSolutionScopeGkey() {
        return solutionScopeGkey;
    }

    public void setSolutionScopeGkey(String solutionScopeGkey) {
        this.solutionScopeGkey = solutionScopeGkey;
    }

    public Boolean getSolutionIsActive() {
        return solutionIsActive;
    }

    public void setSolutionIsActive(Boolean solutionIsActive) {
        this.solutionIsActive = solutionIsActive;
    }

    public Boolean getSolutionSystemProvided() {
        return solutionSystemProvided;
    }

    public void setSolutionSystemProvided(Boolean solutionSystemProvided) {
        this.solutionSystemProvided = solutionSystemProvided;
    }

    public JobConfiguration getSolutionJobConfiguration() {
        return solutionJobConfiguration;
    }

    public void setSolutionJobConfiguration(JobConfiguration solutionJobConfiguration) {
        this.solutionJobConfiguration = solutionJobConfiguration;
    }

    public JobGroup getSolutionJobGroup() {
        return solutionJobGroup;
    }

    public void setSolutionJobGroup(JobGroup solutionJobGroup) {
        this.solutionJobGroup = solutionJobGroup;
    }
}
