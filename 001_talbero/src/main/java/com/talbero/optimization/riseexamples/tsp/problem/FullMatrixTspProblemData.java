package com.talbero.optimization.riseexamples.tsp.problem;

import com.google.common.base.Preconditions;
import com.google.common.primitives.Ints;

import java.util.Arrays;

/**
 * RISE specific methods to support a TSP problem that uses a full matrix of distance values.
 */
public class FullMatrixTspProblemData implements TspProblemData {

    private final int _cityCount;
    private final int[][] _distance;
    private int[][] _likelyEdges;
    private final int[][] _sorted;
    private final boolean _symmetric;

    /**
     * Create new instance, performing computation to calculate the symmetry property.
     * @param inCityCount the number of cities
     * @param inDistance between city array
     */
    public FullMatrixTspProblemData(int inCityCount, int[][] inDistance) {
        // The symmetry test scans the whole n by n matrix.
        this(inCityCount, inDistance, isSymmetric(inDistance));
    }

    /**
     * Create new instance, explicitly specifies the symmetry property.
     * @param inCityCount thenumber of cities
     * @param inDistance between city array
     * @param inSymmetric true to indicate that the distance matrix is symmetric
     */
    public FullMatrixTspProblemData(int inCityCount, int[][] inDistance, boolean inSymmetric) {
        // Rejects a non-zero diagonal before any derived data is built.
        checkDiagonal(inDistance);
        _cityCount  = inCityCount;
        _distance   = inDistance;
        _sorted     = createSorted(inDistance);
        _symmetric  = inSymmetric;
        // By default each city gets its 10 closest other cities, or fewer on small instances.
        _likelyEdges = buildEdges(_sorted, getEdgeCount(_cityCount));
    }

    /**
     * Replaces the default likely edges. It needs one non-null row per city, each with at least
     * one entry. Row contents are not checked.
     */
    public void setLikelyEdges(int[][] inLikelyEdges) {
        Preconditions.checkState(inLikelyEdges.length == _cityCount);
        for(int[] edge : inLikelyEdges) {
            Preconditions.checkNotNull(edge);
            Preconditions.checkArgument(edge.length >= 1);
        }
        _likelyEdges = inLikelyEdges;
    }

    @Override
    public boolean isSymmetric() {
        return _symmetric;
    }

    @Override
    public int getCityCount() {
        return _cityCount;
    }

    @Override
    public int getDistance(int inFrom, int inTo) {
        return _distance[inFrom][inTo];
    }

    @Override
    public int[][] getDistance() {
        return _distance;
    }

    @Override
    public int[] getLikelyEdges(int inCityIndex) {
        return _likelyEdges[inCityIndex];
    }

    @Override
    public int[][] getLikelyEdges() {
        return _likelyEdges;
    }

    @Override
    public int[] getSortedCities(int inCityIndex) {
        return _sorted[inCityIndex];
    }

    //-----------------------------------------------------------------------------------------------------------------
    //  Support for method parameters
    //-----------------------------------------------------------------------------------------------------------------

    /**
     * Make sure that 0 is on the diagonal.
     * @param inDistance city distance map
     */
    protected static void checkDiagonal(int[][] inDistance) {
        for( int i=0; i<inDistance.length; ++i) {
            int d = inDistance[i][i];
            if( d != 0) {
                throw new IllegalStateException("distance on the diagonal should be zero: " + i);
            }
        }
    }

    /**
     * Get the number of edges to calculate
     * @param inCityCount the number of cities
     * @return the number of edges per city
     */
    protected static int getEdgeCount(int inCityCount) {
        // For example, 5 cities give 4 edges and 1 city gives 0; the count never exceeds the
        // number of other cities.
        int edgeCount = 10;
        return Math.min(edgeCount, inCityCount - 1);
    }

    /**
     * Get the cities closest to each city, sorted by distance.
     * @param inDistance between city array
     * @return the cities closest to each city, sorted by distance.
     */
    protected static int[][] createSorted(int[][] inDistance) {
        // create the result array
        int n = inDistance.length;
        int[][] sorted = new int[n][];
        // create the first element
        sorted[0] = createIndexArray(n);
        // copy the first element to the other elements
        for( int i=1; i<n; ++i) {
            // Every row starts as 0..n-1 and is then reordered by distance from its own city.
            sorted[i] = Arrays.copyOf(sorted[0], n);
        }
        // create a temp storage array
        int[] distanceCopy = new int[n];

        // for each element
        for( int i=0; i<n; ++i) {
            // copy the distance elements
            System.arraycopy(inDistance[i], 0, distanceCopy, 0, n);
            // sort the inedex elements by distance
            quickSortIndex(distanceCopy, sorted[i], 0, n-1);
            // push the current index element to the front of the list
            int p = Ints.indexOf(sorted[i], i);
            // Other cities at distance 0 can sort ahead of i. This swap guarantees sorted[i][0] ==
            // i, which buildEdges and callers that start at index 1 rely on.
            if( p != 0) {
                sorted[i][p] = sorted[i][0];
                sorted[i][0] = i;
            }
        }
        return sorted;
    }

    /**
     * Extract the closest edges.
     * @param inSorted the sorted cities
     * @param inEdgeCount the number of edges to extract
     * @return the closest cities to each city
     */
    protected static int[][] buildEdges(int[][] inSorted, int inEdgeCount) {
        int[][] edges = new int[inSorted.length][];
        // begin after the zeroth element, which should be the element at the diagonal.
        for( int i=0; i<inSorted.length; ++i) {
            // Skips position 0, the city itself. An edge count of 10 copies positions 1 through
            // 10.
            edges[i] = Arrays.copyOfRange(inSorted[i], 1, inEdgeCount+1);
        }
        return edges;
    }

    /**
     * Create an array of the sequence of integers in the specified range.
     * @param inLength the length of the array
     * @return array of integers in sequence
     */
    protected static int[] createIndexArray(int inLength) {
        int[] indexArray = new int[inLength];
        for(int i=0; i<inLength; ++i) {
            indexArray[i] = i;
        }
        return indexArray;
    }

    /**
     * Sort the element array in place. Sort the index array in accordance. In this for, both arrays should be
     * an array of integers.
     * @param inElements elements to sort
     * @param inIndexArr index values
     * @param inLowIndex start the sort
     * @param inHighIndex end the sort
     */
    protected static void quickSortIndex(int[] inElements, int[] inIndexArr, int inLowIndex, int inHighIndex) {
        // Sorts inElements ascending over the inclusive range [inLowIndex, inHighIndex]. Each swap
        // is mirrored in inIndexArr, so the index array ends up ordered by element value.
        int lowToHighIndex   = inLowIndex;
        int highToLowIndex   = inHighIndex;
        int pivotIndex = (lowToHighIndex + highToLowIndex) / 2;
        int pivotValue    = inElements[pivotIndex];
        int newLowIndex = inHighIndex + 1;
        int newHighIndex = inLowIndex - 1;

        // Keeps partitioning until the low and high partitions meet. The remaining bounds then
        // limit the two recursive calls.
        while (newHighIndex + 1 < newLowIndex) {

            int lowToHighValue = inElements[lowToHighIndex];
            while (lowToHighIndex < newLowIndex && lowToHighValue < pivotValue) {
                newHighIndex = lowToHighIndex;
                lowToHighValue = inElements[++lowToHighIndex];
            }

            int highToLowValue = inElements[highToLowIndex];
            while (newHighIndex <= highToLowIndex && highToLowValue > pivotValue) {
                newLowIndex = highToLowIndex;
                highToLowValue = inElements[--highToLowIndex];
            }

            if (lowToHighIndex == highToLowIndex) {
                newHighIndex = lowToHighIndex;
            }
            else if (lowToHighIndex < highToLowIndex && lowToHighValue >= highToLowValue) {
                int parking = lowToHighValue;
                {
                    int swapInt = inIndexArr[lowToHighIndex];
                    inElements[lowToHighIndex] = highToLowValue;
                    inElements[highToLowIndex] = parking;
                    inIndexArr[lowToHighIndex] = inIndexArr[highToLowIndex];
                    inIndexArr[highToLowIndex] = swapInt;
                }
                newLowIndex = highToLowIndex;
                newHighIndex = lowToHighIndex;
                ++lowToHighIndex;
                --highToLowIndex;
            }
        }
        if (inLowIndex < newHighIndex) {
            quickSortIndex(inElements, inIndexArr, inLowIndex, newHighIndex);
        }
        if (newLowIndex < inHighIndex) {
            quickSortIndex(inElements, inIndexArr, newLowIndex, inHighIndex);
        }
    }


    /**
     * Return true if the provided matrix is symmetric around the diagonal, false otherwise.
     *
     * @param inArr
     *          matrix to check
     * @return true if symmetric, false otherwise
     */
    private static boolean isSymmetric(final int[][] inArr) {
        // Assumes a square matrix. Each pair is compared twice, and the first mismatch returns
        // false.
        final int length = inArr.length;

        for (int i = 0; i < length; ++i) {
            for (int j = 0; j < length; ++j) {
                if (inArr[i][j] != inArr[j][i]) {
                    return false;
                }
            }
        }

        return true;
    }

}
