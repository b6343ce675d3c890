/*
 * Carries one system provided problem solution as a mutable bean whose fields are set and read one
 * at a time, with nothing validated, derived or looked up between them. The configuration
 * provider, data provider, strategy and solve status handler are held only as name strings, so
 * anything that turns those names into working objects lies outside this class.
 */
package com.talbero.optimization.portal;

/**
 * System Provided Problem Solution
 *
 */
public class SystemProvidedProblemSolution {

    /**
     * No constructor is declared, so the implicit no-argument one leaves every String field null,
     * the flag false and the scope level 0 until their setters run.
     */
    private String _solutionId;
    private String _solutionProblemTypeId;
    private String _solutionConfigurationProviderName;
    private String _solutionDataProviderName;
    private String _solutionStrategyName;
    private String _solutionSolveStatusHandlerName;
    private String _solutionDescription;
    private boolean _solutionSystemProvided;
    /**
     * The scope level is a long while the scope gkey below is kept as a String; the two are stored
     * independently and nothing here checks that they agree.
     */
    private long _solutionScopeLevel;
    private String _solutionScopeGkey;

    public String getSolutionProblemTypeId() {
        return _solutionProblemTypeId;
    }

    public void setSolutionProblemTypeId(String inSolutionProblemTypeId) {
        _solutionProblemTypeId = inSolutionProblemTypeId;
    }

    public String getSolutionDataProviderName() {
        return _solutionDataProviderName;
    }

    public void setSolutionDataProviderName(String inSolutionDataProviderName) {
        _solutionDataProviderName = inSolutionDataProviderName;
    }

    public String getSolutionStrategyName() {
        return _solutionStrategyName;
    }

    public void setSolutionStrategyName(String inSolutionStrategyName) {
        _solutionStrategyName = inSolutionStrategyName;
    }

    public String getSolutionConfigurationProviderName() {
        return _solutionConfigurationProviderName;
    }

    public void setSolutionConfigurationProviderName(String inSolutionConfigurationProviderName) {
        _solutionConfigurationProviderName = inSolutionConfigurationProviderName;
    }

    public String getSolutionSolveStatusHandlerName() {
        return _solutionSolveStatusHandlerName;
    }

    public void setSolutionSolveStatusHandlerName(String inSolutionSolveStatusHandlerName) {
        _solutionSolveStatusHandlerName = inSolutionSolveStatusHandlerName;
    }

    public String getSolutionDescription() {
        return _solutionDescription;
    }

    public void setSolutionDescription(String inSolutionDescription) {
        _solutionDescription = inSolutionDescription;
    }

    public long getSolutionScopeLevel() {
        return _solutionScopeLevel;
    }

    public void setSolutionScopeLevel(long inSolutionScopeLevel) {
        _solutionScopeLevel = inSolutionScopeLevel;
    }

    /**
     * This accessor and getSolutionSystemProvided both read the same field, so a reader using
     * either naming style sees the value last passed to setSolutionSystemProvided, or false if it
     * was never called.
     */
    public boolean isSolutionSystemProvided() {
        return _solutionSystemProvided;
    }

    public void setSolutionSystemProvided(boolean inSolutionSystemProvided) {
        _solutionSystemProvided = inSolutionSystemProvided;
    }

    public boolean getSolutionSystemProvided() {
        return _solutionSystemProvided;
    }

    public String getSolutionScopeGkey() {
        return _solutionScopeGkey;
    }

    public void setSolutionScopeGkey(String inSolutionScopeGkey) {
        _solutionScopeGkey = inSolutionScopeGkey;
    }

    public String getSolutionId() {
        return _solutionId;
    }

    /**
     * The id is stored exactly as given; a null or duplicate id is not detected by this class.
     */
    public void setSolutionId(String inSolutionId) {
        _solutionId = inSolutionId;
    }
}
