package ilog.concert;

/**
 * Stand-in for ILOG Concert's IloIntVar.
 */
public interface IloIntVar extends IloNumVar, IloIntExpr {
}
