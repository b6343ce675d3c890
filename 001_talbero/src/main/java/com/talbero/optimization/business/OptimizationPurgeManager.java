package com.talbero.optimization.business;

import com.talbero.framework.business.model.AbstractPurgeManager;
import com.talbero.framework.business.model.PurgeQuery;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.optimization.OptimizationConfig;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.OptimizationPropertyKeys;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Custom purge manager to allow purging OptimizationResults.
 *
 */
public class OptimizationPurgeManager extends AbstractPurgeManager {

  /**
   * Key to use for the Optimization Results purge query.
   */
  public static final String OPTIMIZATION_PURGE_OPTIMIZATION_RESULTS = "OptimizationPurgeOptimizationResults";

  /**
   * Returns the purge queries of this manager, keyed by purge query key.
   *
   * @param inUc - The user context.
   *
   * @param inNowInMilliSeconds - The current server time in milliseconds, used as the reference for the cutoff date.
   *
   * @see com.talbero.framework.business.model.AbstractPurgeManager#getPurgeQueries(UserContext, long)
   */

  @Override
  public Map<String,PurgeQuery> getPurgeQueries( final UserContext inUc, final long inNowInMilliSeconds ) {
    // OptimizationResults - purge using config
    Map<String,PurgeQuery> purgeQueries = new LinkedHashMap<String, PurgeQuery>();
    // The cutoff is derived from inNowInMilliSeconds and the retain-hours setting, and the same
    // setting is listed on the query in createControlPurgeQueryOptimizationResults.
    purgeQueries.put(
        OPTIMIZATION_PURGE_OPTIMIZATION_RESULTS,
        createControlPurgeQueryOptimizationResults( getCutoffDateByHours( inUc, inNowInMilliSeconds, OptimizationConfig.OPT_OPTIMIZATION_RESULTS_RETAIN_HOURS ) ) );
    return purgeQueries;
  }

  private PurgeQuery createControlPurgeQueryOptimizationResults( final Date inCutoffDate ) {
    DomainQuery dq = QueryUtils.createDomainQuery( "OptimizationResults" )
        // entities with a start time less than inCutoffDate
        .addDqPredicate( PredicateFactory.lt( OptimizationField.RESULTS_START_TIME, inCutoffDate ) );
    // The settings the query depends on. The test expects exactly this one-element list, in this
    // order.
    final List<Config> settings = Stream.of(OptimizationConfig.OPT_OPTIMIZATION_RESULTS_RETAIN_HOURS)
        .collect(Collectors.toList());

    return new PurgeQuery(
        dq,
        OptimizationPropertyKeys.PURGE_DESCRIPTION_OPTIMIZATION_RESULTS,
        settings );
  }
}
