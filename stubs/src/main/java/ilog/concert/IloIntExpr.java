package ilog.concert;

/**
 * Stand-in for ILOG Concert's IloIntExpr.
 */
public interface IloIntExpr extends IloNumExpr {
}
