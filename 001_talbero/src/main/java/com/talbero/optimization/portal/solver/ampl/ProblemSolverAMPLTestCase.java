/*
 * End-to-end test of a solve driven by AMPL-oriented Groovy scripts. It loads a strategy, an
 * XML-file data provider and a problem-configuration provider under a test problem name, with
 * DefaultSolveCompletionEvent as the solution class and no context. It then runs one solve that
 * must report SUCCESS, and always deletes the definition afterwards.
 */
package com.talbero.optimization.portal.solver.ampl;

import com.talbero.optimization.OptimizationBaseTestCase;
import com.talbero.optimization.portal.solver.ProblemSolverClient;
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;
import com.talbero.optimization.portal.solver.events.ProblemSolverStatusEventListener;

import java.io.File;

import junit.framework.Assert;

public class ProblemSolverAMPLTestCase extends OptimizationBaseTestCase {

  private static final String TEST_PROBLEM = "TESTPROBLEM";

  private static final String TEST_STRATEGY_FILE = "testdata/groovy/ampl/AMPLSolveStrategy.groovy";
  private static final String TEST_DATAPROVIDER_FILE = "testdata/groovy/ampl/XMLFileAMPLDataProvider.groovy";
  private static final String TEST_PROBLEM_CONFIG_PROVIDER_FILE = "testdata/groovy/ampl/AMPLProblemConfigurationProvider.groovy";

  public ProblemSolverAMPLTestCase(String inS) {
    super(inS);
  }


  public void testAMPLSolver() {
    try {
      // This overload takes a third script, the problem-configuration provider, ahead of the
      // problem name.
      getExtensionManager().loadProblemDefinition(new File(TEST_STRATEGY_FILE),
                                                  new File(TEST_DATAPROVIDER_FILE),
                                                  new File(TEST_PROBLEM_CONFIG_PROVIDER_FILE),
                                                  TEST_PROBLEM,
                                                  getTestProblemTypeSolutionClassPath(),
                                                  null);
      ProblemSolverClient client = new ProblemSolverClient(getUserContext(), TEST_PROBLEM);
      try {
        ProblemSolverStatusEventListener solverStatusEventListener = new ProblemSolverStatusEventListener(false) {
          public void onEvent(ISolveStatusEvent inEvent) {
            if (!ISolveStatusEvent.SolveStatusCode.SUCCESS.equals(inEvent.getSolveStatusCode())) {
              Assert.fail("Solve Method failed: " + inEvent.getMessages());
            }
          }
        };
        client.solve(solverStatusEventListener);

        try {
          client.get(10);
        }
        catch (Exception ex) {
          fail("Exception during solve:" + ex.getMessage());
        }
      }
      catch (Exception exc) {
        fail(exc.getMessage());
      }
    }
    finally {
      // Always runs, so the "TESTPROBLEM" definition never lingers for other tests that load under
      // the same name.
      getExtensionManager().deleteProblemDefinition(TEST_PROBLEM);
    }
  }

  private String getTestProblemTypeSolutionClassPath() {
    return DefaultSolveCompletionEvent.class.getName();
  }
}
