package com.talbero.optimization.riseexamples.decking.solution;

import com.talbero.optimization.rise.dv.DecisionVariable;
import com.talbero.optimization.rise.dv.hash.DecisionStateHasher;
import com.talbero.optimization.riseexamples.decking.model.DeckingContainerExample;
import com.talbero.optimization.riseexamples.decking.model.DeckingSlotExample;

import java.util.Optional;

/**
 * One container's slot choice. The container is fixed for the variable's lifetime; only the slot
 * changes.
 */
public class DeckingAssignmentDvExample implements DecisionVariable {

	/**
	 * Note that this doesn't have an indexed "_problemContext".
	 *
	 * Also note that this has the isAssigned functions, because that can be defined on this one-off dv,
	 * whereas the generic decision state can not have this method.
	 *
	 * If the user *did* want to reach into the decision state to make sure everything was assigned, they could
	 * do it I think fairly easily in a lambda (assuming each variable returns a leaf of the same type).
	 *
	 */

	// also note that there's a possibility to invert the decking and dv containers so that the dv wraps
	// the container.
	private final DeckingContainerExample _container;
	/**
	 * Not final, because copyValueOf overwrites it; null means unassigned.
	 */
	private DeckingSlotExample _slot;

	/**
	 * Creates an unassigned variable; this is what the factory produces.
	 */
	public DeckingAssignmentDvExample(DeckingContainerExample inContainer) {
		_container = inContainer;
	}

	public DeckingAssignmentDvExample(DeckingContainerExample inContainer, DeckingSlotExample inSlot) {
		_container = inContainer;
		_slot = inSlot;
	}

	public boolean isAssigned() {
		return _slot != null;
	}

	public DeckingContainerExample getContainer() {
		return _container;
	}

	public Optional<DeckingSlotExample> getAssignedSlot() {
		return Optional.ofNullable(_slot);
	}

	@Override
	public void writeToHasher(DecisionStateHasher inHasher) {
		// Only the slot's identity feeds the hash, so equal hashes follow slot identity alone. A
		// null slot writes 0.
		inHasher.writeInt(System.identityHashCode(_slot));
	}

	@Override
	public void checkState() {
		// could, for example, enforce requirements of the context index, if so desired
	}

	@Override
	public void copyValueOf(DecisionVariable inOther) {
		// Copies only the slot; the container stays as constructed. Any other variable type fails
		// the cast.
		_slot = ((DeckingAssignmentDvExample)inOther)._slot;
	}

	@Override
	public DecisionVariable safeClone() {
		return new DeckingAssignmentDvExample(_container, _slot);
	}

	@Override
	public boolean deepEquals(DecisionVariable inOther) {
		DeckingAssignmentDvExample other = (DeckingAssignmentDvExample) inOther;
		// Compares by reference, not by equals().
		return _container == other._container && _slot == other._slot;
	}


}
