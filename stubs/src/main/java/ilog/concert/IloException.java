package ilog.concert;

/**
 * Stand-in for ILOG Concert's IloException: the checked exception of the ILOG stand-in.
 */
public class IloException extends Exception {

    public IloException(String inMessage) {
        super(inMessage);
    }
}
