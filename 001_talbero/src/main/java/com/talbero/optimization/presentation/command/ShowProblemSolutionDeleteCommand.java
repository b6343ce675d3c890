/*
 * Deletes problem solutions, but only those the helper reports as editable. Every selected key is
 * checked with one shared message collector. The editable keys are handed to the framework
 * delete-form command in one call. Any errors gathered for rejected keys are thrown afterwards.
 */
package com.talbero.optimization.presentation.command;

import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.util.MessageCollectorWrapperException;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.optimization.presentation.ProblemSolutionHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ShowProblemSolutionDeleteCommand
 *
 * This action delete selected Problem Solver if editable.
 *
 */
public class ShowProblemSolutionDeleteCommand extends ShowDeleteFormCommand {
	public ShowProblemSolutionDeleteCommand(String inFormId) {
		super(inFormId);
	}

	/**
	 * @param inEntityTypeName entity name
	 * @param inPrimaryKeys    primary keys of the selected problem solvers
	 */
	public void execute(String inEntityTypeName, Serializable[] inPrimaryKeys) {
		List<Serializable> deletePS = new ArrayList<>();
		int i = 0;
		MessageCollector mc = MessageCollectorFactory.createMessageCollector();
		// One collector is shared across all keys, so the messages for every rejected key build up
		// in it.
		for (Serializable gkey : inPrimaryKeys) {
			if (ProblemSolutionHelper.EditStatus.EDITABLE == ProblemSolutionHelper.checkIfScopedProblemSolverIsModifiable(inEntityTypeName, gkey, false, mc)) {
				deletePS.add(gkey);
				i++;
			}
		}
		// When no key is editable, super.execute is never called.
		if (!deletePS.isEmpty()) {
			// The array is sized to the list, so toArray fills and returns this same array.
			Serializable[] availableForDelete = new Serializable[deletePS.size()];
			super.execute(inEntityTypeName, deletePS.toArray(availableForDelete));
		}
		// The check comes after delegation, so editable solutions are still passed on for deletion
		// even when others were rejected; the exception then reports the rejections.
		if (mc.hasError()) {
			throw new MessageCollectorWrapperException(mc);
		}
	}
}
