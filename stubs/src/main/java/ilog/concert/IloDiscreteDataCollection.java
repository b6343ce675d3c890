package ilog.concert;

import java.util.Iterator;
import java.util.stream.IntStream;

/**
 * Stand-in for ILOG Concert's IloDiscreteDataCollection: the index set 1..n of one array
 * dimension.
 */
public class IloDiscreteDataCollection {

    private final int _size;

    public IloDiscreteDataCollection(int inSize) {
        _size = inSize;
    }

    public Iterator<Integer> iterator() {
        return IntStream.rangeClosed(1, _size).iterator();
    }
}
