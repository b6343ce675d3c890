/*
 * Creates the decision variable for one container. The factory is named by the container's
 * toString, which is its id. Every dv it creates holds that container and starts with no slot, so
 * isAssigned is false until a slot is copied in.
 */
package com.talbero.optimization.riseexamples.decking.solution;

import com.talbero.optimization.rise.dv.AbstractDecisionVariableFactory;
import com.talbero.optimization.rise.dv.DecisionVariable;
import com.talbero.optimization.riseexamples.decking.model.DeckingContainerExample;

public class DeckingAssignmentDvFactoryExample extends AbstractDecisionVariableFactory {

	private final DeckingContainerExample _containerToDeck;

	public DeckingAssignmentDvFactoryExample(int inDvIndex, DeckingContainerExample inContainerToDeck) {
		super(inContainerToDeck.toString(), inDvIndex);
		_containerToDeck = inContainerToDeck;
	}

	@Override
	public DecisionVariable createDv() {
		return new DeckingAssignmentDvExample(_containerToDeck);
	}
}
