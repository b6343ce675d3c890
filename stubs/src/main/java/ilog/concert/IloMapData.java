package ilog.concert;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the ILOG stand-in, with no ILOG counterpart: the OPL array behind IloIntMap, IloNumMap
 * and IloSymbolMap. Items are values or, for a further dimension, lists; each dimension is indexed
 * 1..n, as over an OPL range 1..n.
 */
abstract class IloMapData {

    private final String _name;
    private final List<?> _items;

    IloMapData(String inName, List<?> inItems) {
        _name = inName;
        _items = inItems;
    }

    public String getName() {
        return _name;
    }

    /**
     * The number of entries in the first dimension.
     */
    public int getSize() {
        return _items.size();
    }

    public int getNbDim() {
        return indexSizes().size();
    }

    /**
     * One index set per dimension, each sized from the first entry of the dimension before it.
     */
    public IloDiscreteDataCollectionArray makeMapIndexer() {
        List<IloDiscreteDataCollection> indexSets = new ArrayList<IloDiscreteDataCollection>();
        for (int size : indexSizes()) {
            indexSets.add(new IloDiscreteDataCollection(size));
        }
        return new IloDiscreteDataCollectionArray(indexSets);
    }

    private List<Integer> indexSizes() {
        List<Integer> sizes = new ArrayList<Integer>();
        Object level = _items;
        while (level instanceof List) {
            List<?> list = (List<?>) level;
            sizes.add(list.size());
            level = list.isEmpty() ? null : list.get(0);
        }
        return sizes;
    }

    /**
     * The sub-array at the index.
     */
    List<?> sub(int inIndex) throws IloException {
        return (List<?>) item(inIndex, true);
    }

    Object value(int inIndex) throws IloException {
        return item(inIndex, false);
    }

    private Object item(int inIndex, boolean inSub) throws IloException {
        if (inIndex < 1 || inIndex > _items.size()) {
            throw new IloException("Index " + inIndex + " is out of the range 1.." + _items.size() + " of " + _name);
        }
        Object item = _items.get(inIndex - 1);
        if (item instanceof List != inSub) {
            throw new IloException("Index " + inIndex + " of " + _name + (inSub ? " is a value, not an array" : " is an array, not a value"));
        }
        return item;
    }
}
