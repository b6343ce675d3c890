package com.talbero.optimization.ampl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs batch files through the AMPL stand-in stubs/ampl/ampl (the stubs module must be built).
 */
public class AMPLProcessRunnerTest {
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @Test(timeout = 30000)
    public void testGoodBatchEndsCleanly() throws Exception {
        run("set S := {\"a\", \"b\"};", "", "solve;", "quit;");
    }

    @Test(timeout = 30000)
    public void testRefusedLineMakesItThrow() throws Exception {
        try {
            run("set S := {\"a\", \"b\"};", "display S", "solve;");
            fail("a refused line must make the run throw");
        } catch (Exception exc) {
            assertEquals("AMPL Errors occurred! Check log.", exc.getMessage());
        }
    }

    private void run(String... inLines) throws Exception {
        File batch = _folder.newFile("batch.run");
        Files.write(batch.toPath(), Arrays.asList(inLines));
        AMPLConfigContext context = new AMPLConfigContext();
        context.setPath(standInFolder().getPath());
        context.setExe("ampl");
        context.setParameters("");
        context.setBatchFile(batch.getPath());
        new AMPLProcessRunner(context).processBatchFile();
    }

    /** Surefire runs in the module folder; the stand-in is in stubs/ of the project root. */
    private static File standInFolder() {
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File folder = new File(dir, "stubs/ampl");
            if (new File(folder, "ampl").canExecute()) return folder;
        }
        throw new IllegalStateException("stubs/ampl/ampl not found above " + new File("").getAbsolutePath());
    }
}
