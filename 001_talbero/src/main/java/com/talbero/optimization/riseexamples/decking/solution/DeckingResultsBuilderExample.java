/*
 * Turns a decision state into decking results. It reads the one dv at index 0 and records its
 * container and slot, plus the stack the problem data holds for that slot. It then flags the slot
 * as failing when the stack has no room left.
 */
package com.talbero.optimization.riseexamples.decking.solution;

import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.soln.AbstractResultsBuilder;
import com.talbero.optimization.riseexamples.decking.model.DeckingProblemDataExample;
import com.talbero.optimization.riseexamples.decking.model.DeckingSlotExample;

public class DeckingResultsBuilderExample extends AbstractResultsBuilder<DeckingResultsExample> {
	
	private final DeckingProblemDataExample _deckingData;
	
	public DeckingResultsBuilderExample(DeckingProblemDataExample inDeckingData) {
		_deckingData = inDeckingData;
	}
	
	@Override
	public DeckingResultsExample createNewResults() {
		return new DeckingResultsExample();
	}
	
	@Override
	public void buildResults(DecisionState inState, DeckingResultsExample inResults) {
		// the single decision variable holds the slot chosen for the container
		DeckingAssignmentDvExample dv = (DeckingAssignmentDvExample) inState.get(0);
		// get throws if the dv has no slot, so every state passed here must already be assigned.
		DeckingSlotExample slot = dv.getAssignedSlot().get();
		inResults._container = dv.getContainer();
		inResults._slot = slot;
		// The slot's stack size is compared to its tier limit. With a limit of 2, a stack of 2
		// sets _failToDeck and a stack of 1 does not.
		inResults._stack = _deckingData.getContainersInStack(slot);
		// a full stack has no room for the container
		inResults._failToDeck = inResults._stack.size() >= slot.getMaxTiers();
		
		inResults._count = 3;
	}
}
