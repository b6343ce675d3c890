package ilog.concert;

/**
 * Stand-in for ILOG Concert's IloObjective.
 */
public interface IloObjective extends IloAddable {
}
