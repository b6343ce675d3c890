package com.talbero.optimization.riseexamples.tsp;

import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.dv.sequence.IntSequence;
import com.talbero.optimization.rise.search.counts.StopCondition;
import com.talbero.optimization.rise.search.engine.BasicSearchCommand;
import com.talbero.optimization.rise.search.engine.SearchCommand;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.search.heuristic.HeuristicAlgorithm;
import com.talbero.optimization.riseexamples.tsp.heuristic.TspGraspHeuristic;
import com.talbero.optimization.riseexamples.tsp.reader.TspFileReader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.IntStream;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The heuristic, tabu search and simulated annealing, on a small TSPLIB file, each return a tour of
 * every city.
 */
public class TspFileSearchTest extends BaseRiseTest {

   /** 16 cities, more than the 10 likely edges of each city reach */
   static final String TSP_FILE = "NAME : sixteen\nTYPE : TSP\nDIMENSION : 16\nEDGE_WEIGHT_TYPE : EUC_2D\n"
       + "NODE_COORD_SECTION\n1 41 19\n2 50 83\n3 6 9\n4 68 12\n5 46 74\n6 7 64\n7 27 4\n8 11 55\n"
       + "9 53 8\n10 30 11\n11 70 54\n12 7 72\n13 15 28\n14 80 80\n15 74 7\n16 73 74\nEOF\n";

   @Rule
   public final TemporaryFolder _folder = new TemporaryFolder();

   RiseTestShell _shell;

   @Before
   public void createShell() throws IOException {
      Path path = Files.write( _folder.newFile().toPath(), TSP_FILE.getBytes() );
      _shell = TspTestFactory.createTestShell( new TspFileReader( path ).read() );
   }

   @Test
   public void testHeuristicSolution() {
      SearchCommand c1 = new BasicSearchCommand( "heuristic search", TSP_SINGLE_VALUE_OBJECTIVE );
      c1.putSupplier( HeuristicAlgorithm.KEY, TspGraspHeuristic::new );
      assertFullTour( _shell.execute( c1 ) );
   }

   @Test
   public void testTabuSearch() {
      SearchCommand c1 = new BasicSearchCommand( "tabu search", TSP_TWO_VALUE_OBJECTIVE );
      c1.withStartOption( _shell.createRandomDecisionState() );
      c1.withStopCondition( StopCondition.when( c -> c.getIterationCount() >= 300 ) );
      assertFullTour( _shell.execute( c1 ) );
   }

   @Test
   public void testSimulatedAnnealing() {
      SearchCommand c1 = new BasicSearchCommand( "simulated annealing", TSP_SINGLE_VALUE_OBJECTIVE );
      c1.withStartOption( _shell.createRandomDecisionState() );
      c1.withStopCondition( StopCondition.when( c -> c.getIterationCount() >= 3000 ) );
      assertFullTour( _shell.execute( c1 ) );
   }

   private void assertFullTour( SearchResult inResult ) {
      IntSequence route = (IntSequence) inResult.getBestSolution().getDecisionState().get( 0 );
      Assert.assertEquals( 16, route.getLength() );
      Assert.assertEquals( 16, IntStream.of( route.getSequence() ).limit( 16 ).distinct().count() );
   }
}
