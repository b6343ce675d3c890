package ilog.concert;

import java.util.List;

/**
 * Stand-in for ILOG Concert's IloSymbolMap: an OPL string array (see IloMapData).
 */
public class IloSymbolMap extends IloMapData {

    public IloSymbolMap(String inName, List<?> inItems) {
        super(inName, inItems);
    }

    public String get(int inIndex) throws IloException {
        return (String) value(inIndex);
    }

    public IloSymbolMap getSub(int inIndex) throws IloException {
        return new IloSymbolMap(getName(), sub(inIndex));
    }
}
