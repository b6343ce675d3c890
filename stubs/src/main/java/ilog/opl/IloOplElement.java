package ilog.opl;

import ilog.concert.IloIntMap;
import ilog.concert.IloNumMap;
import ilog.concert.IloSymbolMap;

import java.util.List;

/**
 * Stand-in for ILOG OPL's IloOplElement: a named element of the model and its value, read as a
 * scalar or as an array map.
 */
public class IloOplElement {

    private final String _name;
    private final Object _value;

    IloOplElement(String inName, Object inValue) {
        _name = inName;
        _value = inValue;
    }

    public String getName() {
        return _name;
    }

    public int asInt() {
        return ((Number) _value).intValue();
    }

    public double asNum() {
        return ((Number) _value).doubleValue();
    }

    public IloIntMap asIntMap() {
        return new IloIntMap(_name, (List<?>) _value);
    }

    public IloNumMap asNumMap() {
        return new IloNumMap(_name, (List<?>) _value);
    }

    public IloSymbolMap asSymbolMap() {
        return new IloSymbolMap(_name, (List<?>) _value);
    }
}
