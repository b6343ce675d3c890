package com.talbero.optimization.riseexamples.decking.model;

import com.talbero.optimization.rise.problem.ProblemData;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Held by the setup and fetched back from the shell by the main example.
 *
 * Holds a small example instance: container C1 (HEAVY, for VESSEL-A, out on day 3) to deck, and four
 * slots. A1 is full; A2 holds a LIGHT container that leaves before C1; A3 holds a HEAVY container that
 * leaves after C1; B1 is empty, but its block is kept for VESSEL-B. So A3 is the best slot.
 */
public class DeckingProblemDataExample implements ProblemData {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private final List<DeckingContainerExample> _containersForDecking = Collections.singletonList(
			new DeckingContainerExample("C1", "HEAVY", "VESSEL-A", new Date(3 * DAY)));
	private final List<DeckingSlotExample> _slots;
	/** the containers in each slot's stack, bottom first */
	private final Map<DeckingSlotExample, List<DeckingContainerExample>> _stacks = new HashMap<>();

	public DeckingProblemDataExample() {
		DeckingSlotExample a1 = new DeckingSlotExample("A1", "VESSEL-A", 2);
		DeckingSlotExample a2 = new DeckingSlotExample("A2", "VESSEL-A", 3);
		DeckingSlotExample a3 = new DeckingSlotExample("A3", "VESSEL-A", 3);
		DeckingSlotExample b1 = new DeckingSlotExample("B1", "VESSEL-B", 3);
		_slots = Arrays.asList(a1, a2, a3, b1);
		_stacks.put(a1, Arrays.asList(new DeckingContainerExample("X1", "HEAVY", "VESSEL-A", new Date(5 * DAY)),
				new DeckingContainerExample("X2", "HEAVY", "VESSEL-A", new Date(4 * DAY))));
		_stacks.put(a2, Collections.singletonList(new DeckingContainerExample("X3", "LIGHT", "VESSEL-A", new Date(DAY))));
		_stacks.put(a3, Collections.singletonList(new DeckingContainerExample("X4", "HEAVY", "VESSEL-A", new Date(6 * DAY))));
		_stacks.put(b1, Collections.emptyList());
	}

	public List<DeckingContainerExample> getContainersForDecking() {
		return _containersForDecking; // odd, but fairly common that this would be a subset of all the containers in the model
	}
	
	public List<DeckingSlotExample> getSlotsForDecking() {
		return _slots; 
	}
	
	/**
	 * Called by the results builder with the chosen slot.
	 */
	public List<DeckingContainerExample> getContainersInStack(DeckingSlotExample inSlot) {
		return _stacks.get(inSlot); 
	}
}
