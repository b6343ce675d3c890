package ilog.opl;

/**
 * Stand-in for ILOG OPL's IloOplErrorHandler. The stand-in's model reports its errors by throwing
 * IloException, so there is nothing to handle here.
 */
public class IloOplErrorHandler {

    public void end() {
    }
}
