/*
 * Holds one city's identifier and planar coordinates, and gives the straight-line distance to
 * another city rounded to a whole number.
 */
package com.talbero.optimization.riseexamples.tsp.reader;

import com.google.common.math.DoubleMath;

import java.math.RoundingMode;

/** a city contains x/y coordinates on the map */
public class City {
    public final int _id;
    public final double _x;
    public final double _y;

    public City(int inId, double inX, double inY) {
        _id = inId;
        _x = inX;
        _y = inY;
    }

    /** nearest whole integer distance */
    public int distance(City inOther) {
        double diffx = _x - inOther._x;
        double diffy = _y - inOther._y;
        // Halves round up, so an offset of (1.5, 2) gives 2.5 and then 3, while (1, 1) gives 1.414
        // and then 1.
        return DoubleMath.roundToInt(
            Math.sqrt(diffx * diffx + diffy * diffy),
            RoundingMode.HALF_UP);
    }
}
