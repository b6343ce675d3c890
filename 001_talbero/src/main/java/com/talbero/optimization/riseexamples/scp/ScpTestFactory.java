/*
 * Reads an instance file into problem data and wraps that data in a test shell that has
 * ScpSolutionGenerator as its solution generator.
 */
package com.talbero.optimization.riseexamples.scp;

import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.riseexamples.scp.problem.ScpProblemData;
import com.talbero.optimization.riseexamples.scp.problem.ScpProblemSetup;
import com.talbero.optimization.riseexamples.scp.reader.OrLibraryScpReader;
import com.talbero.optimization.riseexamples.scp.reader.RailLibraryScpReader;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.log4j.Logger;

/**
 * utility methods for creating scp objects for testing
 */
public final class ScpTestFactory {
  private static final Logger LOGGER = Logger.getLogger(ScpTestFactory.class);

  private ScpTestFactory() {
  }

  public static RiseTestShell createShell(ScpInstance inInstance) {
    LOGGER.info("loading set cover problem for: " + inInstance);
    try {
      // Names containing rail (rail507 and rail2586) are read with the rail reader; scp41, scp42
      // and scpa2 use the OR library reader.
      ScpProblemData pData = (inInstance.getName().contains("rail") ?
          new RailLibraryScpReader(inInstance.getPath()).read() :
          new OrLibraryScpReader(inInstance.getPath()).read());
      return createTestShell(pData);
    } catch (IOException e) {
      // Rethrows the error unchecked, so callers such as ScpQuickTest need no throws clause.
      throw new UncheckedIOException(e);
    }
  }

  public static RiseTestShell createTestShell(ScpProblemData inData) {
    RiseTestShell shell = new RiseTestShell(new ScpProblemSetup(inData));
    // Every shell from either factory method gets this generator.
    shell.setSolutionGenerator(new ScpSolutionGenerator());
    return shell;
  }

}
