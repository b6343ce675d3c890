/*
 * Holds the persistent fields of an optimization result as plain getter and setter pairs, and
 * defines entity identity by the gkey alone. Subclasses add the creation and scope behaviour,
 * while equality and hashing here rely only on resultsGkey.
 */
package com.talbero.optimization.business.model;

import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;

public abstract class OptimizationResultsHbr extends HibernatingEntity implements Serializable {

    /**
     * Primary key returned by getPrimaryKey and the sole basis of equals and hashCode; it stays
     * null until it is set.
     */
    private Long resultsGkey;
    private Long resultsScopeLevel;
    private String resultsScopeGkey;
    private Date resultsStartTime;
    private Date resultsDecisionTime;
    /**
     * A boxed Long; values written through OptimizationResults.create are never null because that
     * method takes a primitive long.
     */
    private Long resultsExecutionTime;
    private String resultsSolutionFriendlyName;
    private String resultsProblemType;
    private String resultsSolutionInstance;
    private String resultsExecutionNode;
    private String resultsExecutionThread;
    private String resultsSolutionDecisions;
    private String resultsFailureDetails;

    @Override
    public Serializable getPrimaryKey() {
        return getResultsGkey();
    }

    /**
     * Two results are equal only if they share a non-null gkey. An unkeyed instance equals nothing
     * but itself, and instances of different subclasses compare equal when their keys match.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        Object id = getResultsGkey();
        if (id == null) return false;
        if (!(other instanceof OptimizationResultsHbr)) return false;
        OptimizationResultsHbr that = (OptimizationResultsHbr) other;
        return id.equals(that.getResultsGkey());
    }

    /**
     * Falls back to the identity hash while the gkey is null, so the hash changes once a key is
     * set. An instance added to a hash-based collection before that point is then looked up under
     * a different hash.
     */
    public int hashCode() {
        Object id = getResultsGkey();
        return (id == null) ? System.identityHashCode(this) : id.hashCode();
    }

    public Long getResultsGkey() {
        return resultsGkey;
    }

    /**
     * Setting the key changes both the equals and the hashCode results for this instance.
     */
    public void setResultsGkey(Long resultsGkey) {
        this.resultsGkey = resultsGkey;
    }

    /**
     * Read by OptimizationResults.getScopeLevel, which unboxes it.
     */
    public Long getResultsScopeLevel() {
        return resultsScopeLevel;
    }

    public void setResultsScopeLevel(Long resultsScopeLevel) {
        this.resultsScopeLevel = resultsScopeLevel;
    }

    /**
     * Returned as the scope key by OptimizationResults.getScopeKey.
     */
    public String getResultsScopeGkey() {
        return resultsScopeGkey;
    }

    public void setResultsScopeGkey(String resultsScopeGkey) {
        this.resultsScopeGkey = resultsScopeGkey;
    }

    public Date getResultsStartTime() {
        return resultsStartTime;
    }

    public void setResultsStartTime(Date resultsStartTime) {
        this.resultsStartTime = resultsStartTime;
    }

    public Date getResultsDecisionTime() {
        return resultsDecisionTime;
    }

    public void setResultsDecisionTime(Date resultsDecisionTime) {
        this.resultsDecisionTime = resultsDecisionTime;
    }

    public Long getResultsExecutionTime() {
        return resultsExecutionTime;
    }

    public void setResultsExecutionTime(Long resultsExecutionTime) {
        this.resultsExecutionTime = resultsExecutionTime;
    }

    public String getResultsSolutionFriendlyName() {
        return resultsSolutionFriendlyName;
    }

    public void setResultsSolutionFriendlyName(String resultsSolutionFriendlyName) {
        this.resultsSolutionFriendlyName = resultsSolutionFriendlyName;
    }

    public String getResultsProblemType() {
        return resultsProblemType;
    }

    public void setResultsProblemType(String resultsProblemType) {
        this.resultsProblemType = resultsProblemType;
    }

    public String getResultsSolutionInstance() {
        return resultsSolutionInstance;
    }

    public void setResultsSolutionInstance(String resultsSolutionInstance) {
        this.resultsSolutionInstance = resultsSolutionInstance;
    }

    public String getResultsExecutionNode() {
        return resultsExecutionNode;
    }

    public void setResultsExecutionNode(String resultsExecutionNode) {
        this.resultsExecutionNode = resultsExecutionNode;
    }

    public String getResultsExecutionThread() {
        return resultsExecutionThread;
    }

    public void setResultsExecutionThread(String resultsExecutionThread) {
        this.resultsExecutionThread = resultsExecutionThread;
    }

    public String getResultsSolutionDecisions() {
        return resultsSolutionDecisions;
    }

    public void setResultsSolutionDecisions(String resultsSolutionDecisions) {
        this.resultsSolutionDecisions = resultsSolutionDecisions;
    }

    public String getResultsFailureDetails() {
        return resultsFailureDetails;
    }

    /**
     * OptimizationResults.create sets this field along with every other field except the gkey.
     */
    public void setResultsFailureDetails(String resultsFailureDetails) {
        this.resultsFailureDetails = resultsFailureDetails;
    }
}
