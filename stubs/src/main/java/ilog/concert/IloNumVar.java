package ilog.concert;

/**
 * Stand-in for ILOG Concert's IloNumVar.
 */
public interface IloNumVar extends IloNumExpr {
}
