package com.talbero.optimization.riseexamples.decking.solution;

import com.talbero.optimization.rise.soln.Results;

/**
 * Read by the three measures; _failToDeck is the value behind the setup's constraint.
 */
public class DeckingResultsExample implements Results {
	
	// this doesn't have to be the "raw data", it's pretty normal to expect the results to be nicely packaged
	public boolean _failToDeck;
	public int _count; // questionable, introduced to show a pseudo leak/snapshot of DecisionState
	
	@Override
	public void copyValueOf(Results inOther) {
	}
	
	@Override
	public Results safeClone() {
		return null;
	}
	
	@Override
	public boolean deepEquals(Results inOther) {
		return false;
	}

}
