package com.talbero.optimization.ampl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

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
        List<String> shown = run("set S := {\"a\", \"b\"};", "", "solve;", "quit;");
        // the statements (not the blank line) went out in order, the stand-in took each with a prompt and ended on quit
        assertEquals(List.of("set S := {\"a\", \"b\"};", "solve;", "quit;"), shown.stream()
                .filter(l -> l.startsWith(COMMAND)).map(l -> l.substring(COMMAND.length())).collect(Collectors.toList()));
        assertEquals(3, shown.stream().filter("ampl: prompt"::equals).count());
        assertEquals("ampl: exit", shown.get(shown.size() - 1));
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

    private static final String COMMAND = "AMPLProcessManager: command=";

    /** Returns the lines the runner showed: the commands it sent and the stand-in's answers. */
    private List<String> run(String... inLines) throws Exception {
        File batch = _folder.newFile("batch.run");
        Files.write(batch.toPath(), Arrays.asList(inLines));
        AMPLConfigContext context = new AMPLConfigContext();
        context.setPath(standInFolder().getPath());
        context.setExe("ampl");
        context.setParameters("");
        context.setBatchFile(batch.getPath());
        List<String> shown = Collections.synchronizedList(new ArrayList<>());
        new AMPLProcessRunner(context) {
            @Override
            public void display(String inMessage) {
                super.display(inMessage);
                shown.add(inMessage);
            }
        }.processBatchFile();
        return List.copyOf(shown);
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
