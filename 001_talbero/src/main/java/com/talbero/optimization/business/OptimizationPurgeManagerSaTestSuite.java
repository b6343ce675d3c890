/*
 * Checks the optimization results purge query built by OptimizationPurgeManager against real
 * persisted rows. One test checks the query's description key and config list. The other creates
 * results rows with start times on both sides of the cutoff in one transaction, then runs the
 * purge domain query in a second transaction and expects only the older rows back. tearDown
 * deletes every optimization results row afterwards, so rows from one test do not change the
 * counts seen by the next.
 */
package com.talbero.optimization.business;

import com.talbero.framework.business.model.PurgeQuery;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.test.BaseTestCase;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.optimization.OptimizationConfig;
import com.talbero.optimization.OptimizationPropertyKeys;
import com.talbero.optimization.business.model.OptimizationResults;
import com.talbero.optimization.util.OptimizationTestUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.TestCase;

/**
 * Tests to verify the {@link OptimizationPurgeManager}
 *
 */
public class OptimizationPurgeManagerSaTestSuite extends BaseTestCase {

  @Override
  protected void setUp() throws Exception {
    super.setUp();
  }

  @Override
  protected void tearDown() throws Exception {
    super.tearDown();
    // The cleanup runs inside its own persistence transaction after the framework teardown, using
    // the test user's context.
    PersistenceTemplate pt = new PersistenceTemplate( getTestUser() );
    pt.invoke( new CarinaPersistenceCallback() {
      @Override
      protected void doInTransaction() {
        OptimizationTestUtils.purgeOptimizationResults();
      }
    } );
  }

  /**
   * Constructor
   * @param inS
   */
  public OptimizationPurgeManagerSaTestSuite( String inS ) {
    super( inS );
  }

  /**
   * This is a general test to verify the wiring for {@link OptimizationPurgeManager#getPurgeQueries(UserContext, long)}
   */
  public void testPurgeQueriesConfigs() {
    final UserContext uc = getTestUser();

    OptimizationPurgeManager manager = new OptimizationPurgeManager();
    Map<String, PurgeQuery> queries = manager.getPurgeQueries( uc, System.currentTimeMillis() );

    PurgeQuery query;
    String description;
    List<Config> settings;
    List<Config> expectedSettings;

    query = queries.get( OptimizationPurgeManager.OPTIMIZATION_PURGE_OPTIMIZATION_RESULTS );

    description = query.getDescription().getKey();
    assertEquals( OptimizationPropertyKeys.PURGE_DESCRIPTION_OPTIMIZATION_RESULTS.getKey(), description );

    settings = query.getConfigSettings();
    expectedSettings = Collections.singletonList(
        OptimizationConfig.OPT_OPTIMIZATION_RESULTS_RETAIN_HOURS
    );
    // List.equals compares elements in order, so the single-element list from Collectors.toList in
    // the manager matches the singletonList here.
    assertEquals( expectedSettings, settings );
  }

  /**
   * This is the real test to verify the integrity of the domain queries that are returned.
   */
  public void testPurgeDomainQueries() {
    final UserContext uc = getTestUser();

    OptimizationPurgeManager manager = new OptimizationPurgeManager();
    Map<String, PurgeQuery> queries = manager.getPurgeQueries( uc, System.currentTimeMillis() );

    // The cutoff is computed from a reference time 5000 ms earlier than the one passed to
    // getPurgeQueries, and the test expects rows stamped with it to fall before the query's
    // cutoff. Rows stamped with the current time must stay.
    Date purgeCutoffOptimizationResults = manager.getCutoffDate( uc, System.currentTimeMillis() - 5000, OptimizationConfig.OPT_OPTIMIZATION_RESULTS_RETAIN_HOURS );

    verifyControlPurgeOptimizationResults( queries.get( OptimizationPurgeManager.OPTIMIZATION_PURGE_OPTIMIZATION_RESULTS ).getDomainQuery(), purgeCutoffOptimizationResults, new Date() );
  }

  private void verifyControlPurgeOptimizationResults( final DomainQuery inPurgeDq, final Date inPurge, final Date inStay ) {
    final Set<Serializable> toPurge = new HashSet<Serializable>();
    PersistenceTemplate pt = new PersistenceTemplate( getTestUser() );

    MessageCollector mc;
    // Creates three rows in this order: purge, stay, purge. Only the two purge keys are collected,
    // so the expected set has two entries.
    mc = pt.invoke( new CarinaPersistenceCallback() {
      @Override
      protected void doInTransaction() {
        // data that should be purged
        Long gkey = createOptimizationResults( inPurge );
        toPurge.add(gkey);
        // data that should not be purged
        createOptimizationResults( inStay );
        // data that should be purged
        gkey = createOptimizationResults( inPurge );
        toPurge.add(gkey);
      }
    } );
    // The data must be committed before the query runs in a separate transaction; a failed create
    // aborts the test here.
    assertTrueResponseSuccess( "verifyControlPurgeOptimizationResults::create data failed", mc );

    mc = pt.invoke( new CarinaPersistenceCallback() {
      @Override
      protected void doInTransaction() {
        Serializable[] keysToPurge = HibernateApi.getInstance().findPrimaryKeysByDomainQuery( inPurgeDq );
        // The count check catches rows that should stay but were returned, or rows that were
        // missed. The containment check in assertKeysToPurge then confirms each returned key is
        // one of the expected ones.
        TestCase.assertEquals( toPurge.size(), keysToPurge.length );
        assertKeysToPurge( toPurge, keysToPurge );
      }
    } );
    assertTrueResponseSuccess( "verifyControlPurgeOptimizationResults::purge query failed", mc );
  }

  private void assertKeysToPurge( Set<Serializable> inExpectedKeys, Serializable[] inKeysToPurge ) {
    assertTrue( "Purge query returns wrong entity", inExpectedKeys.containsAll( Arrays.asList( inKeysToPurge ) ) );
  }

  private Long createOptimizationResults( Date inStartTime ) {
    // Only the start time varies between rows; the other arguments are fixed test values, and the
    // generated key is returned for matching against the query result.
    OptimizationResults optimizationResults = OptimizationResults.create(5L, String.valueOf(1L), inStartTime, null, "TestNode",
        "TestThread", null, "TestProblemType", 1000L, "Decisions...decisions!", "HelloThere!", "TestInstance");
    return optimizationResults.getResultsGkey();
  }
}
