package com.talbero.optimization.riseexamples.decking.model;

/**
 * A slot a container can be decked in: the top of a stack in a block kept for one allocation. The
 * assignment variable hashes and compares slots by reference.
 */
public class DeckingSlotExample {

	private final String _name;
	private final String _blockAllocation;
	private final int _maxTiers;

	public DeckingSlotExample(String inName, String inBlockAllocation, int inMaxTiers) {
		_name = inName;
		_blockAllocation = inBlockAllocation;
		_maxTiers = inMaxTiers;
	}

	/**
	 * The allocation (e.g. the vessel) whose containers the slot's block is kept for.
	 */
	public String getBlockAllocation() {
		return _blockAllocation;
	}

	/**
	 * The most containers the slot's stack can hold.
	 */
	public int getMaxTiers() {
		return _maxTiers;
	}

	@Override
	public String toString() {
		return _name;
	}
}
