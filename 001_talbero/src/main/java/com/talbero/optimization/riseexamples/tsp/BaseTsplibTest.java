/*
 * Runs a search on each TSPLIB instance and checks that the best route length found lies between
 * the instance's best known score and a target derived from it. Each test method calls doTest,
 * which first fills the shared fields from the instance and its size class through getReady, then
 * calls runSearch. runSearch builds a shell, resolves the objective, hands both to the subclass
 * through submitSearch, blocks on the returned future and passes the result to assertResults.
 * ObjectiveValueStopCondition lets a subclass end a search as soon as the route length reaches the
 * target.
 */
package com.talbero.optimization.riseexamples.tsp;

import com.talbero.optimization.rise.BaseRiseTest;
import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.rise.SlowTest;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.objective.Objective;
import com.talbero.optimization.rise.objective.ObjectiveFields;
import com.talbero.optimization.rise.objective.ObjectiveScore;
import com.talbero.optimization.rise.search.SearchResources;
import com.talbero.optimization.rise.search.counts.PredicateStopCondition;
import com.talbero.optimization.rise.search.counts.SearchCounters;
import com.talbero.optimization.rise.search.future.SearchFuture;
import com.talbero.optimization.rise.search.future.SearchResult;
import com.talbero.optimization.rise.search.iteration.IterationListener;
import com.talbero.optimization.rise.search.iteration.IterationRecord;
import com.talbero.optimization.riseexamples.tsp.soln.TspRouteLengthMeasure;

import java.util.function.Predicate;

import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.Test;

import static com.talbero.optimization.riseexamples.tsp.TsplibInstance.*;

/**
 * Base class for running search against TSPLIB problem instances.
 */
public abstract class BaseTsplibTest
      extends BaseRiseTest
      implements SlowTest {

   private static final Logger LOGGER = Logger.getLogger( BaseTsplibTest.class );

   /**
    * Fields shared between getReady and the overridable hooks; they hold nothing useful until
    * getReady has run for the current instance.
    */
   protected TsplibInstance _instance;
   protected long _maxIterations;
   protected long _maxMilliseconds;
   protected long _targetValue;
   protected double _tolerance = 1.0;

   /**
    * getReady must run before runSearch, because runSearch fails its not-null assertion on
    * _instance and the target would otherwise stay at zero.
    */
   protected final void doTest( TsplibInstance inInstance ) throws Exception {
      getReady( inInstance );
      runSearch();
   }

   protected void getReady( TsplibInstance inInstance ) {
      _instance = inInstance;
      _maxIterations = inInstance.getProblemSize().getMaxIterations();
      _maxMilliseconds = inInstance.getProblemSize().getMaxMilliseconds();
      // The size class supplies the iteration limit, the time limit and a tolerance multiplier for
      // the target.
      _tolerance = inInstance.getProblemSize().getTolerance();
      // The cast truncates toward zero. For example, A280 (280 cities, MEDIUM, tolerance 1.1)
      // gives 2579 * 1.1 = 2836.9, so the target is 2836. BERLIN52 (SMALL, 1.0) gives exactly
      // 7542.
      _targetValue = ( long ) ( _instance.getBestScore() * _tolerance );
   }

   /**
    * Each test passes one TsplibInstance constant to doTest; the instance decides both the data
    * file and the limits.
    */
   @Test
   public void testBayg29() throws Exception {
      doTest( BAYG29 );
   }

   @Test
   public void testBays29() throws Exception {
      doTest( BAYS29 );
   }

   @Test
   public void testBrazil58() throws Exception {
      doTest( BRAZIL58 );
   }

   @Test
   public void testBrg180() throws Exception {
      doTest( BRG180 );
   }

   @Test
   public void testDantzig42() throws Exception {
      doTest( DANTZIG42 );
   }

   @Test
   public void testGr17() throws Exception {
      doTest( GR17 );
   }

   @Test
   public void testGr21() throws Exception {
      doTest( GR21 );
   }

   @Test
   public void testGr24() throws Exception {
      doTest( GR24 );
   }

   @Test
   public void testGr48() throws Exception {
      doTest( GR48 );
   }

   @Test
   public void testFri26() throws Exception {
      doTest( FRI26 );
   }

   @Test
   public void testHk48() throws Exception {
      doTest( HK48 );
   }

   @Test
   public void testPa561() throws Exception {
      doTest( PA561 );
   }

   @Test
   public void testSi175() throws Exception {
      doTest( SI175 );
   }

   @Test
   public void testSi535() throws Exception {
      doTest( SI535 );
   }

   @Test
   public void testSi1032() throws Exception {
      doTest( SI1032 );
   }

   @Test
   public void testA280() throws Exception {
      doTest( A280 );
   }

   @Test
   public void testBerlin52() throws Exception {
      doTest( BERLIN52 );
   }

   @Test
   public void testBier127() throws Exception {
      doTest( BIER127 );
   }

   @Test
   public void testCh130() throws Exception {
      doTest( CH130 );
   }

   @Test
   public void testCh150() throws Exception {
      doTest( CH150 );
   }

   @Test
   public void testD198() throws Exception {
      doTest( D198 );
   }

   @Test
   public void testD493() throws Exception {
      doTest( D493 );
   }

   @Test
   public void testD657() throws Exception {
      doTest( D657 );
   }

   @Test
   public void testD1291() throws Exception {
      doTest( D1291 );
   }

   @Test
   public void testD1655() throws Exception {
      doTest( D1655 );
   }

   @Test
   public void testD2103() throws Exception {
      doTest( D2103 );
   }

   @Test
   public void testEil51() throws Exception {
      doTest( EIL51 );
   }

   @Test
   public void testEil76() throws Exception {
      doTest( EIL76 );
   }

   @Test
   public void testEil101() throws Exception {
      doTest( EIL101 );
   }

   @Test
   public void testFl417() throws Exception {
      doTest( FL417 );
   }

   @Test
   public void testFl1400() throws Exception {
      doTest( FL1400 );
   }

   @Test
   public void testSt70() throws Exception {
      doTest( ST70 );
   }

   @Test
   public void testTsp225() throws Exception {
      doTest( TSP225 );
   }

   //------------------------------------------------------------------------------------------------------------------

   protected Objective getObjective( RiseTestShell inShell ) {
      // Both the shell and this lookup resolve the objective by name, so the string must match an
      // objective that the TSP problem setup registers.
      return inShell.getObjective( "minimize route length 2" );
   }

   /**
    * f.get() blocks until the search submitted by the subclass finishes, so the log line and the
    * assertions always see a completed result.
    */
   protected SearchResult runSearch() throws Exception {
      Assert.assertNotNull( "tsp problem instance has not been provided", _instance );
      RiseTestShell shell = createShell();
      Objective o = getObjective( shell );
      SearchFuture f = submitSearch( shell, o );
      SearchResult r = f.get();
      LOGGER.info( _instance.getName() + " search result " + r.getBestScore() );
      assertResults( r, o );
      return r;
   }

   /**
    * Subclasses choose the algorithm, start state and stop condition here and must return a future
    * whose result carries a best score.
    */
   protected abstract SearchFuture submitSearch( RiseTestShell inShell, Objective inObjective );

   /**
    * Two bounds are checked. A route shorter than the best known score fails the first check. A
    * route longer than the target fails the second. For BERLIN52 only exactly 7542 passes, since
    * both bounds equal 7542.
    */
   protected void assertResults( SearchResult inResult, Objective inObjective ) {
      ObjectiveScore score = inResult.getBestScore();
      // The route length is read out of the composite score by its measure key rather than from a
      // single score value.
      long searchValue = inObjective.getFields().getFieldValue( TspRouteLengthMeasure.KEY, score );
      Assert.assertTrue( "search results less than the optimal solution", searchValue >= _instance.getBestScore() );
      Assert.assertTrue( "not close enough to target, " +
                               "expected: " + _targetValue + ", " +
                               "found: " + searchValue + ", " +
                               "optimal: " + _instance.getBestScore(),
                         searchValue <= _targetValue );
   }

   /**
    * Subclasses can override this to change how the shell is configured, for example to enable
    * extra checks.
    */
   protected RiseTestShell createShell() {
      return TspTestFactory.createTestShell( _instance );
   }

   /**
    * Sets its stop flag once the route length reaches the target value; the predicate given to the
    * superclass can still stop the search on counters such as time or iterations.
    */
   protected static class ObjectiveValueStopCondition
         extends PredicateStopCondition
         implements IterationListener {

      private final ObjectiveFields<ObjectiveScore> _fields;
      private final long _targetValue;

      public ObjectiveValueStopCondition( Objective inObjective, Predicate<SearchCounters> inPredicate, long inTargetValue ) {
         super( inPredicate );
         _fields = inObjective.getFields();
         _targetValue = inTargetValue;
      }

      @Override
      protected void initSub( AppContext inContext ) {
         super.initSub( inContext );
         // Checking the current top score at start-up stops the search at once when the starting
         // state already meets the target, so no iteration is wasted waiting for a new top score.
         checkScore( findResource( SearchResources.TOP_SCORE_TRACKER ).getTopScore() );
      }

      @Override
      public void afterIteration( IterationRecord inRecord ) {
         // Only new top scores are checked, because a score that is not a new best cannot newly
         // reach the target.
         if ( inRecord.isNewTopScore() ) {
            checkScore( inRecord.getAcceptedScore() );
         }
      }

      void checkScore( ObjectiveScore inScore ) {
         long value = _fields.getFieldValue( TspRouteLengthMeasure.KEY, inScore );
         // Reaching the target exactly counts: with a target of 7542, a route of 7542 sets the
         // flag.
         if ( value <= _targetValue ) {
            setStopFlag( "reached objective value " + _targetValue );
         }
      }

      @Override
      public String toString() {
         return "ObjectiveValueStopCondition{" +
                      "_targetValue=" + _targetValue +
                      '}';
      }
   }
}
