package com.talbero.optimization.riseexamples.decking.model;

import com.talbero.optimization.rise.problem.ProblemData;

import java.util.List;

/**
 * Held by the setup and fetched back from the shell by the main example.
 */
public class DeckingProblemDataExample implements ProblemData {
	public List<DeckingContainerExample> getContainersForDecking() {
		return null; // odd, but fairly common that this would be a subset of all the containers in the model
	}
	
	public List<DeckingSlotExample> getSlotsForDecking() {
		return null; 
	}
	
	/**
	 * Called by the results builder with the chosen slot.
	 */
	public List<DeckingContainerExample> getContainersInStack(DeckingSlotExample inSlot) {
		return null; 
	}
}
