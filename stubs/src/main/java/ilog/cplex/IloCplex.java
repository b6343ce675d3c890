/*
 * Keeps only CPLEX parameters, held in a map and copied in and out through parameter sets; every
 * modelling and result call throws IloException.
 */
package ilog.cplex;

import ilog.concert.IloAddable;
import ilog.concert.IloException;
import ilog.concert.IloIntVar;
import ilog.concert.IloModeler;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloNumVarType;
import ilog.concert.IloObjective;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ILOG's CPLEX solver IloCplex. It keeps its parameters: the nested parameter classes
 * are what the strategies' settings code finds by reflection. solve() succeeds at once, as the
 * stand-in's OPL model already holds its data as its elements. There is no Concert modelling:
 * those calls throw IloException.
 */
public class IloCplex implements IloModeler {

    private static final String NO_CONCERT = "The ILOG stand-in has no Concert modelling; it needs ILOG's own CPLEX";

    private Map<Object, Object> _params = new HashMap<Object, Object>();

    public IloCplex() throws IloException {
    }

    /**
     * Output is discarded here, unlike CPLEX, which writes its log to the given stream.
     */
    public void setOut(OutputStream inOut) {
    }

    public void setWarning(OutputStream inWarning) {
    }

    public void setError(OutputStream inError) {
    }

    public ParameterSet getParameterSet() {
        ParameterSet set = new ParameterSet();
        set._params.putAll(_params);
        return set;
    }

    public void setParameterSet(ParameterSet inSet) {
        _params = new HashMap<Object, Object>(inSet._params);
    }

    public double getParam(DoubleParam inParam) {
        Object value = _params.get(inParam);
        return value == null ? inParam._default : (Double) value;
    }

    /**
     * Returns true without solving anything, unlike CPLEX, which runs the optimizer and reports
     * whether it found a solution.
     */
    public boolean solve() throws IloException {
        return true;
    }

    public void end() {
        _params.clear();
    }

    public IloIntVar[] boolVarArray(int inSize) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public IloNumVar[] numVarArray(int inSize, double inLb, double inUb) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public IloNumVar numVar(double inLb, double inUb, IloNumVarType inType, String inName) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public IloNumExpr sum(IloNumExpr inExpr1, IloNumExpr inExpr2) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public IloNumExpr sum(IloNumExpr[] inExprs) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public IloNumExpr diff(IloNumExpr inExpr1, IloNumExpr inExpr2) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public IloNumExpr prod(double inValue, IloNumExpr inExpr) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public IloNumExpr scalProd(double[] inValues, IloNumVar[] inVars) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public IloNumExpr scalProd(IloNumVar[] inVars, double[] inValues) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public IloObjective minimize(IloNumExpr inExpr) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public IloObjective addMinimize(IloNumExpr inExpr) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public IloAddable add(IloAddable inAddable) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public void addLe(IloNumExpr inExpr, double inValue) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public void addLe(IloNumExpr inExpr1, IloNumExpr inExpr2) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public void addEq(IloNumExpr inExpr, double inValue) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public void addEq(double inValue, IloNumExpr inExpr) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public double getValue(IloNumVar inVar) throws IloException {
        throw new IloException(NO_CONCERT);
    }

    public double getObjValue() throws IloException {
        throw new IloException(NO_CONCERT);
    }

    /**
     * Parameter values gathered to be set on the solver at once.
     */
    public static class ParameterSet {

        private final Map<Object, Object> _params = new HashMap<Object, Object>();

        public void setParam(DoubleParam inParam, double inValue) {
            _params.put(inParam, inValue);
        }

        public void setParam(IntParam inParam, int inValue) {
            _params.put(inParam, inValue);
        }

        public void setParam(StringParam inParam, String inValue) {
            _params.put(inParam, inValue);
        }

        public void setParam(BooleanParam inParam, boolean inValue) {
            _params.put(inParam, inValue);
        }
    }

    public static class DoubleParam {

        /**
         * Integrality tolerance.
         */
        public static final DoubleParam EpInt = new DoubleParam("EpInt", 1e-5);

        private final String _name;
        private final double _default;

        private DoubleParam(String inName, double inDefault) {
            _name = inName;
            _default = inDefault;
        }

        @Override
        public String toString() {
            return _name;
        }
    }

    public static class IntParam {

        private IntParam() {
        }
    }

    public static class StringParam {

        private StringParam() {
        }
    }

    public static class BooleanParam {

        private BooleanParam() {
        }
    }
}
