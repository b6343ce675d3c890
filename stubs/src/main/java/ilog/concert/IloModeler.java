package ilog.concert;

/**
 * Stand-in for ILOG Concert's IloModeler: the common type of the CPLEX and CP Optimizer solvers.
 */
public interface IloModeler {
}
