package com.talbero.optimization.ampl;

import java.io.File;

import org.apache.log4j.BasicConfigurator;

/**
 * Example: runs a batch file through the AMPL program, by default the stand-in stubs/ampl/ampl.
 * Arguments: the batch file, then optionally the folder holding the program "ampl".
 */
public class AMPLBatchExample {
    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        AMPLConfigContext context = new AMPLConfigContext();
        // The process is started in this folder, so it is made absolute.
        context.setPath(new File(args.length > 1 ? args[1] : "stubs/ampl").getAbsolutePath());
        context.setExe("ampl");
        // Passed as one argument; the stand-in takes none.
        context.setParameters("");
        context.setBatchFile(args[0]);
        new AMPLProcessRunner(context).processBatchFile();
    }
}
