/*
 * Holds the two figures that score a TSP route, its total length and how many cities it leaves
 * out, with in-place copy, cloning and field-by-field equality that work only between TspResults
 * objects.
 */
package com.talbero.optimization.riseexamples.tsp.soln;

import com.talbero.optimization.rise.soln.Results;

import java.io.Serializable;

/**
 * TSP Specific Results, that have been classified in Solution Evaluation.
 */
public class TspResults implements Results, Serializable {
	
	/**
	 * Package-private so the measures and the results builder in this package read and write the
	 * values directly without setters.
	 */
	int _absentCities;
    long _routeLength;
    
    public TspResults() { }
    
	public int getAbsentCities() {
		return _absentCities;
	}

	public long getRouteLength() {
		return _routeLength;
	}
	
	private TspResults(long inRouteLength, int inAbsentCities) {
		_routeLength = inRouteLength;
		_absentCities = inAbsentCities;
	}
		
	/**
	 * Overwrites this object in place; an argument that is not a TspResults throws
	 * ClassCastException.
	 */
	public void copyValueOf(Results inOther) {
		TspResults r = (TspResults) inOther;
		_routeLength = r._routeLength;
		_absentCities = r._absentCities;
	}
	
	public Results safeClone() {
		return new TspResults(_routeLength, _absentCities);
	}

	public boolean deepEquals(Results inOther) {
		 if (this == inOther) return true;
	        // Requires an exact class match, so a subclass with equal fields is not treated as
	        // equal.
	        if (inOther == null || getClass() != inOther.getClass()) return false;
	        TspResults that = (TspResults) inOther;
	        if (_absentCities != that._absentCities) return false;
	        if (_routeLength != that._routeLength) return false;
	        return true;
	}	
	
}
