package ilog.concert;

import java.util.List;

/**
 * Stand-in for ILOG Concert's IloDiscreteDataCollectionArray: the index sets of a map, one per
 * dimension.
 */
public class IloDiscreteDataCollectionArray {

    private final List<IloDiscreteDataCollection> _collections;

    public IloDiscreteDataCollectionArray(List<IloDiscreteDataCollection> inCollections) {
        _collections = inCollections;
    }

    public IloDiscreteDataCollection get(int inDimension) {
        return _collections.get(inDimension);
    }
}
