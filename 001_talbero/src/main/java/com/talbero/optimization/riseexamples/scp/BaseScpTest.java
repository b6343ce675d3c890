/*
 * Runs one set cover search per test. Each test method stores a problem instance, then runSearch
 * builds a shell for it and fetches the objective. It hands both to the subclass's submitSearch,
 * blocks on the returned future, and passes the best result to the subclass's assertResults. The
 * instance is shared state set by setInstance, so it must be stored before runSearch runs.
 */
package com.talbero.optimization.riseexamples.scp;

import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.SlowTest;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.search.future.SearchFuture;
import com.talbero.optimization.rise.search.future.SearchResult;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public abstract class BaseScpTest extends BaseRiseTest implements SlowTest {
  private static final Logger LOGGER = Logger.getLogger(BaseScpTest.class);

  @Test
  public void testScp41() throws Exception {
    doTest(ScpInstance.OR_41);
  }

  @Test
  public void testScp42() throws Exception {
    doTest(ScpInstance.OR_42);
  }

  @Test
  public void testRail507() throws Exception {
    doTest(ScpInstance.RAIL_507);
  }

  @Test
  public void testScpA2() throws Exception {
    doTest(ScpInstance.OR_A2);
  }

  @Test
  public void testRail2586() throws Exception {
    doTest(ScpInstance.RAIL_2586);
  }

  protected void doTest(ScpInstance inInstance) throws Exception {
    setInstance(inInstance);
    runSearch();
  }

  protected SearchResult runSearch() throws Exception {
    // Fails at once when a subclass calls runSearch directly without calling setInstance first.
    Assert.assertNotNull("scp problem instance has not been provided", _instance);
    RiseTestShell shell = createShell();
    Objective o = getObjective(shell);
    SearchFuture f = submitSearch(shell, o);
    SearchResult r = f.get();
    LOGGER.info(_instance.getName() + " search result " + r.getBestScore());
    assertResults(r, o);
    return r;
  }

  protected RiseTestShell createShell() throws Exception {
    return ScpTestFactory.createShell(_instance);
  }

  /**
   * Subclasses that load their own objective override this to return it under another name.
   * runSearch passes the same object to submitSearch and to assertResults.
   */
  protected Objective getObjective(RiseTestShell inShell) {
    return inShell.getObjective("minimal cost cover");
  }

  protected abstract SearchFuture submitSearch(RiseTestShell inShell, Objective inObjective);

  protected abstract void assertResults(SearchResult inResult, Objective inObjective);

  @Before
  public void configureLogs() {
    setLevel(LOGGER, Level.DEBUG);
  }

  /**
   * Holds the instance under test; subclasses read it in their hooks and in their assertions.
   */
  protected ScpInstance _instance;

  public void setInstance(ScpInstance inInstance) {
    _instance = inInstance;
  }
}
