package com.talbero.optimization.riseexamples.decking.solution;

import com.talbero.optimization.rise.soln.Results;
import com.talbero.optimization.riseexamples.decking.model.DeckingContainerExample;
import com.talbero.optimization.riseexamples.decking.model.DeckingSlotExample;

import java.util.List;

/**
 * Read by the three measures; _failToDeck is the value behind the setup's constraint.
 */
public class DeckingResultsExample implements Results {
	
	// this doesn't have to be the "raw data", it's pretty normal to expect the results to be nicely packaged
	public boolean _failToDeck;
	public int _count; // questionable, introduced to show a pseudo leak/snapshot of DecisionState
	public DeckingContainerExample _container;
	public DeckingSlotExample _slot;
	/** the containers already in the slot's stack, bottom first */
	public List<DeckingContainerExample> _stack;
	
	@Override
	public void copyValueOf(Results inOther) {
		DeckingResultsExample other = (DeckingResultsExample) inOther;
		_failToDeck = other._failToDeck;
		_count = other._count;
		_container = other._container;
		_slot = other._slot;
		_stack = other._stack;
	}
	
	@Override
	public Results safeClone() {
		DeckingResultsExample clone = new DeckingResultsExample();
		clone.copyValueOf(this);
		return clone;
	}
	
	@Override
	public boolean deepEquals(Results inOther) {
		DeckingResultsExample other = (DeckingResultsExample) inOther;
		return _failToDeck == other._failToDeck && _count == other._count && _container == other._container
				&& _slot == other._slot && _stack == other._stack;
	}

}
