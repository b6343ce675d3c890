package ilog.concert;

/**
 * Stand-in for ILOG Concert's IloAddable: what a solver's add() takes.
 */
public interface IloAddable {
}
