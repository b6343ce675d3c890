package ilog.concert;

import java.util.List;

/**
 * Stand-in for ILOG Concert's IloIntMap: an OPL int array (see IloMapData).
 */
public class IloIntMap extends IloMapData {

    public IloIntMap(String inName, List<?> inItems) {
        super(inName, inItems);
    }

    public int get(int inIndex) throws IloException {
        return ((Number) value(inIndex)).intValue();
    }

    public IloIntMap getSub(int inIndex) throws IloException {
        return new IloIntMap(getName(), sub(inIndex));
    }
}
