package ilog.cp;

import ilog.concert.IloException;
import ilog.concert.IloIntExpr;
import ilog.concert.IloIntVar;
import ilog.concert.IloModeler;
import ilog.concert.IloNumExpr;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ILOG's CP Optimizer solver IloCP. It keeps its parameters: the nested parameter classes
 * are what the strategies' settings code finds by reflection. solve() succeeds at once, as the
 * stand-in's OPL model already holds its data as its elements. There is no Concert modelling:
 * those calls throw IloException.
 */
public class IloCP implements IloModeler {

    private static final String NO_CONCERT = "The ILOG stand-in has no Concert modelling; it needs ILOG's own CP Optimizer";

    private final Map<Object, Object> _params = new HashMap<Object, Object>();

    public void setOut(OutputStream inOut) {
    }

    public void setParameter(DoubleParam inParam, double inValue) {
        _params.put(inParam, inValue);
    }

    public void setParameter(IntParam inParam, int inValue) {
        _params.put(inParam, inValue);
    }

    public void setParameter(String inName, String inValue) {
        _params.put(inName, inValue);
    }

    public void setParameter(DoubleParam inParam, ParameterValues inValue) {
        _params.put(inParam, inValue);
    }

    public void setParameter(IntParam inParam, ParameterValues inValue) {
        _params.put(inParam, inValue);
    }

    public boolean solve() throws IloException {
        return true;
    }

    public void end() {
        _params.clear();
    }

    public IloIntVar intVar(int inMin, int inMax, String inName) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public IloIntExpr sum(IloIntExpr inExpr1, IloIntExpr inExpr2) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public IloIntExpr diff(IloIntExpr inExpr1, IloIntExpr inExpr2) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public void addEq(IloNumExpr inExpr, double inValue) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public double getValue(IloIntVar inVar) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public static class DoubleParam {

        private DoubleParam() {
        }
    }

    public static class IntParam {

        private IntParam() {
        }
    }

    public static class ParameterValues {

        private ParameterValues() {
        }
    }
}
