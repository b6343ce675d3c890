package ilog.concert;

/**
 * Stand-in for ILOG Concert's IloNumVarType.
 */
public enum IloNumVarType {
    Int
}
