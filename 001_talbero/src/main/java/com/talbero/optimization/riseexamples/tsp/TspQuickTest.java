/*
 * Provides short single runs of each search algorithm on BERLIN52 for manual experiments. Results
 * are only logged at debug level, and nothing is asserted. Each test builds a fresh shell,
 * configures a BasicSearchCommand by algorithm name and objective name, and runs it synchronously
 * through shell.execute.
 */
package com.talbero.optimization.riseexamples.tsp;

import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.search.engine.BasicSearchCommand;
import com.talbero.optimization.rise.search.engine.SearchCommand;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.search.heuristic.HeuristicAlgorithm;
import com.talbero.optimization.riseexamples.tsp.dv.TspNbhdStrategy2;
import com.talbero.optimization.riseexamples.tsp.heuristic.TspGraspHeuristic;

import org.apache.log4j.Logger;
import org.junit.Test;

/**
 * You can use this class to do quick runs of search algorithms.
 */
public class TspQuickTest extends BaseRiseTest {

   private static final Logger LOGGER = Logger.getLogger( TspQuickTest.class );

   @Test
   public void testHeuristicSolution() {
      // A new shell per test keeps the runs independent, because each one reloads the instance
      // file.
      RiseTestShell shell = TspTestFactory.createTestShell( TsplibInstance.BERLIN52 );
      String objName = "minimize route length";
      SearchCommand c1 = new BasicSearchCommand( "heuristic search", "minimize route length" );
      // The heuristic run supplies its own construction algorithm and sets no start state or stop
      // condition, so it relies on the algorithm ending by itself.
      c1.putSupplier( HeuristicAlgorithm.KEY, TspGraspHeuristic::new );
      SearchResult r = shell.execute( c1 );
      LOGGER.debug( r );
   }

   @Test
   public void testTabuSearch() {
      RiseTestShell shell = TspTestFactory.createTestShell( TsplibInstance.BERLIN52 );
      String objName = "minimize route length 2";
      SearchCommand c1 = new BasicSearchCommand( "tabu search", "minimize route length 2" );
      // The start is a random route from the shell's solution generator, so results differ from
      // run to run.
      c1.withStartOption( shell.createRandomDecisionState() );
      // The predicate is checked against the search counters, and the run ends once more than 100
      // ms have passed; the result is whatever is best at that moment.
      c1.withStopCondition( StopCondition.when( c -> c.getRuntimeMillis() > 100 ) );
      // Tabu search is given a specific neighbourhood strategy through its supplier, while the
      // annealing runs below use the default one.
      c1.putSupplier( SearchResources.NBHD_STRATEGY, TspNbhdStrategy2::new );
      SearchResult r = shell.execute( c1 );
      LOGGER.debug( r );
   }

   @Test
   public void testTabuSearchChecksEnabled() {
      // The same run with all checks enabled, which makes it slower but exercises the shell's
      // internal consistency checks.
      RiseTestShell shell = TspTestFactory.createTestShell( TsplibInstance.BERLIN52 ).withAllChecksEnabled();
      String objName = "minimize route length 2";
      SearchCommand c1 = new BasicSearchCommand( "tabu search", "minimize route length 2" );
      c1.withStartOption( shell.createRandomDecisionState() );
      c1.withStopCondition( StopCondition.when( c -> c.getRuntimeMillis() > 100 ) );
      c1.putSupplier( SearchResources.NBHD_STRATEGY, TspNbhdStrategy2::new );
      SearchResult r = shell.execute( c1 );
      LOGGER.debug( r );
   }

   @Test
   public void testSimulatedAnnealing() {
      RiseTestShell shell = TspTestFactory.createTestShell( TsplibInstance.BERLIN52 );
      String objName = "minimize route length";
      SearchCommand c1 = new BasicSearchCommand( "simulated annealing", "minimize route length" );
      c1.withStartOption( shell.createRandomDecisionState() );
      // Simulated annealing uses the first objective name, unlike tabu search, which uses
      // "minimize route length 2".
      c1.withStopCondition( StopCondition.when( c -> c.getRuntimeMillis() > 100 ) );
      SearchResult r = shell.execute( c1 );
      LOGGER.debug( r );
   }

   @Test
   public void testSimulatedAnnealingChecksEnabled() {
      // Checked variant of the annealing run, with the same 100 ms limit.
      RiseTestShell shell = TspTestFactory.createTestShell( TsplibInstance.BERLIN52 ).withAllChecksEnabled();
      String objName = "minimize route length";
      SearchCommand c1 = new BasicSearchCommand( "simulated annealing", "minimize route length" );
      c1.withStartOption( shell.createRandomDecisionState() );
      c1.withStopCondition( StopCondition.when( c -> c.getRuntimeMillis() > 100 ) );
      SearchResult r = shell.execute( c1 );
      LOGGER.debug( r );
   }

}
