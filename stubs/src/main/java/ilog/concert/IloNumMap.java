package ilog.concert;

import java.util.List;

/**
 * Stand-in for ILOG Concert's IloNumMap: an OPL float array (see IloMapData).
 */
public class IloNumMap extends IloMapData {

    public IloNumMap(String inName, List<?> inItems) {
        super(inName, inItems);
    }

    public double get(int inIndex) throws IloException {
        return ((Number) value(inIndex)).doubleValue();
    }

    public IloNumMap getSub(int inIndex) throws IloException {
        return new IloNumMap(getName(), sub(inIndex));
    }
}
