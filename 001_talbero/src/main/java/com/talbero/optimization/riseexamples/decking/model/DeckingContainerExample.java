package com.talbero.optimization.riseexamples.decking.model;

import java.util.Date;

/**
 * A container, named by its id; the measures read its stow factor, allocation and outbound time.
 */
public class DeckingContainerExample {

	private final String _id;
	private final String _stowFactor;
	private final String _allocation;
	private final Date _outboundTime;

	public DeckingContainerExample(String inId, String inStowFactor, String inAllocation, Date inOutboundTime) {
		_id = inId;
		_stowFactor = inStowFactor;
		_allocation = inAllocation;
		_outboundTime = inOutboundTime;
	}

	public String getStowFactor() {
		return _stowFactor;
	}

	public String getAllocation() {
		return _allocation;
	}

	public Date getOutboundTime() {
		return _outboundTime;
	}

	@Override
	public String toString() {
		return _id;
	}
}
