package com.talbero.optimization.riseexamples.decking.model;

import java.util.Date;

/**
 * The getters are package-private, so only the model package can read them.
 */
public class DeckingContainerExample {

	String getStowFactor() {
		return null;
	}

	String getAllocation() {
		return null;
	}

	Date getOutboundTime() {
		return null;
	}
}
