package ilog.concert;

/**
 * Stand-in for ILOG Concert's IloNumExpr.
 */
public interface IloNumExpr {
}
