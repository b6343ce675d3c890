/*
 * Deletes only those selected entities whose scoped problem solver is reported editable, hands
 * that subset to the inherited delete, and then raises any errors the checks gathered.
 */
package com.talbero.optimization.ulc.server.application.command;

import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.util.MessageCollectorWrapperException;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.optimization.presentation.ProblemSolutionHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowProblemSolutionDeleteCommand extends ShowDeleteFormCommand {
    public ShowProblemSolutionDeleteCommand(String inFormId) {
        super(inFormId);
    }

    @Override
    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        List<Serializable> deletePS = new ArrayList<Serializable>();
        int i = 0;
        // One collector is shared by every check in the loop, so all their messages are reported
        // together after the deletion.
        MessageCollector mc = MessageCollectorFactory.createMessageCollector();
        // only entries whose scoped problem solver is editable are passed on for deletion
        for(Serializable gkey : inPrimaryKeys) {
            if (ProblemSolutionHelper.EDIT_STATUS.EDITABLE == ProblemSolutionHelper.checkIfScopedProblemSolverIsModifiable(inEntityName,gkey,false,mc)) {
                deletePS.add(gkey);
                i++;
            }
        }
        // If no key passed the check, the inherited delete is not called at all.
        if (!deletePS.isEmpty()){
            Serializable[] availableForDelete = new Serializable[deletePS.size()];
            super.execute(inEntityName,deletePS.toArray(availableForDelete));
        }
        // Runs after the delete, so with keys A and B where only A is editable and B's check
        // records an error, A is still deleted before the exception is thrown.
        if (mc.hasError()) {
            throw new MessageCollectorWrapperException(mc);
        }
    }
}
