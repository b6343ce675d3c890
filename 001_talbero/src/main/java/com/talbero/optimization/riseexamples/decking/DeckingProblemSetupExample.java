/*
 * Defines the decking problem for the RiseShell. It adds one decision variable factory per
 * container to deck and one objective. The objective combines a must-be-false constraint with two
 * weighted measures. The setup also hands back the same data object both as problem data and to
 * the results builder. The data passed to the constructor is shared by all three uses, so no copy
 * is kept.
 */
package com.talbero.optimization.riseexamples.decking;

import com.talbero.optimization.rise.objective.BasicObjectiveBuilder;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.objective.measure.BooleanConstraint;
import com.talbero.optimization.rise.objective.measure.Measure;
import com.talbero.optimization.rise.objective.measure.MultiplyScaling;
import com.talbero.optimization.rise.objective.multi.ConstraintAndScoreComparator;
import com.talbero.optimization.rise.objective.multi.ScaledSumEvaluator;
import com.talbero.optimization.rise.objective.multi.MultiValueObjectiveFields;
import com.talbero.optimization.rise.objective.multi.MultiValueObjectiveParts;
import com.talbero.optimization.rise.problem.AbstractProblemSetup;
import com.talbero.optimization.rise.problem.ProblemData;
import com.talbero.optimization.rise.soln.ResultsBuilder;
import com.talbero.optimization.riseexamples.decking.model.DeckingContainerExample;
import com.talbero.optimization.riseexamples.decking.model.DeckingProblemDataExample;
import com.talbero.optimization.riseexamples.decking.objective.BlockScoreMeasureExample;
import com.talbero.optimization.riseexamples.decking.objective.FailToDeckMeasureExample;
import com.talbero.optimization.riseexamples.decking.objective.StackScoreMeasureExample;
import com.talbero.optimization.riseexamples.decking.solution.DeckingAssignmentDvFactoryExample;
import com.talbero.optimization.riseexamples.decking.solution.DeckingResultsBuilderExample;

import java.util.Comparator;

public class DeckingProblemSetupExample extends AbstractProblemSetup {

	/**
	 * This is the same object that getProblemData returns and that the results builder uses to
	 * look up stacks.
	 */
	final DeckingProblemDataExample _deckingData;

	public DeckingProblemSetupExample(DeckingProblemDataExample inData) {
		_deckingData = inData;
	}
	
	@Override
	protected void createDecisionVariables() {
		for (DeckingContainerExample c: _deckingData.getContainersForDecking()) {
			// nextDvIndex gives each factory its own index, in the order the containers are
			// listed.
			addDv(new DeckingAssignmentDvFactoryExample(nextDvIndex(), c));
		}
	}
	
	@Override
	protected void createObjectives() {
		MultiValueObjectiveParts parts = new MultiValueObjectiveParts();
		
		Measure failToDeckMeasure = new FailToDeckMeasureExample();
		Measure blockScoreMeasure = new BlockScoreMeasureExample();
		Measure stackScoreMeasure = new StackScoreMeasureExample();
		// FailToDeck reports 1.0 when the chosen stack is already full, so this constraint rules
		// out full slots.
		parts.addConstraint(BooleanConstraint.mustBeFalse(failToDeckMeasure));
		parts.addScaling(new MultiplyScaling(blockScoreMeasure, 3.0)); // block score is worth 2x stack score
		parts.addScaling(new MultiplyScaling(stackScoreMeasure, 1.5));
		
		// parts is fully filled before it is handed to the comparator, evaluator and fields, so
		// all three see the same constraint and the same two scalings.
		Comparator<ObjectiveScore> comparator = new ConstraintAndScoreComparator(parts);
		BasicObjectiveBuilder builder = new BasicObjectiveBuilder<>();
		builder.setObjectiveName("my decking objective");
		builder.setObjectiveEvaluator(new ScaledSumEvaluator(parts));
		builder.setObjectiveFields(new MultiValueObjectiveFields(parts));
		builder.setOutcomePreference(comparator);
		// The objective is registered under the name set above. The main example fetches it back
		// through the objective service's only name.
		addObjective(builder);
	}
	
	@Override
	public ProblemData getProblemData() {
		return _deckingData;
	}
	
	@Override
	public ResultsBuilder createResultsBuilder() {
		// The builder gets the same data, so it can look up each slot's stack when results are
		// built.
		return new DeckingResultsBuilderExample(_deckingData);
	}

}
