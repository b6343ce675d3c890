/*
 * Exports the stored solution decisions of each selected OptimizationResults record to the client
 * directory, one HTML file per key. Failures are logged per record, so one bad record does not
 * stop the rest.
 */
package com.talbero.optimization.presentation.command;

import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.util.filetransfer.FileTransferUtil;
import com.talbero.framework.ulc.server.application.controller.listener.StringArrayFileToClientHandlerImpl;
import com.talbero.optimization.OptimizationField;

import java.io.Serializable;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class ExportResultsToFileCommand extends AbstractBaseCommand {
    @Override
    public Object execute(@Nullable Map<String, Object> inArguments) {
        super.execute(inArguments);

        // A null argument map returns FALSE and exports nothing. Otherwise TRUE is returned even
        // when records were skipped or failed, because those cases are only logged.
        if (inArguments != null) {
            for (Serializable key : getSourceAsArray()) {
                exportOptimizationResultDecision(key);
            }
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    private static void exportOptimizationResultDecision(Serializable inOptimizationResultsGkey) {
        try {
            // For key 42 the file is named OptimizationResults-42.html; the key's string form is
            // used as it is.
            final String fileName = "OptimizationResults-" + inOptimizationResultsGkey + ".html";
            String solutionDecisionString = (String) FrameworkPresentationUtils
                    .getEntityFieldValue("OptimizationResults", inOptimizationResultsGkey, OptimizationField.RESULTS_SOLUTION_DECISIONS);
            // A record with no decisions gets a warning in the log and produces no file.
            if (solutionDecisionString == null) {
                LOGGER.warn("No solution decisions found for OptimizationResults " + inOptimizationResultsGkey + ". Skipping export of results.");
                return;
            }

            StringArrayFileToClientHandlerImpl stringFileWriter = new StringArrayFileToClientHandlerImpl(solutionDecisionString);
            FileTransferUtil.storeFileToClientDir(stringFileWriter, fileName, "OptimizationResults:" + inOptimizationResultsGkey);
        } catch (Throwable t) {
            LOGGER.error("Exception writing OptimizationResults to file.", t);
        }
    }

    private final static Logger LOGGER = LogManager.getLogger(ExportResultsToFileCommand.class);
}
