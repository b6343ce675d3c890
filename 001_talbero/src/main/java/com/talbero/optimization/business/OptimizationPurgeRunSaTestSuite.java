package com.talbero.optimization.business;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.test.BaseTestCase;
import com.talbero.optimization.business.model.OptimizationResults;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The host's purge run with the OptimizationPurgeManager query removes the results older than the retention (168
 * hours by default) and keeps the newer.
 */
public class OptimizationPurgeRunSaTestSuite extends BaseTestCase {

    public OptimizationPurgeRunSaTestSuite(String inS) {
        super(inS);
    }

    public void testPurgeRemovesOlderResultsAndKeepsNewer() {
        long now = System.currentTimeMillis();
        OptimizationResults older = createResults(new Date(now - TimeUnit.HOURS.toMillis(169)));
        OptimizationResults newer = createResults(new Date(now - TimeUnit.HOURS.toMillis(167)));
        try {
            new OptimizationPurgeManager().purge(getTestUser(), now);
            assertNull(HibernateApi.getInstance().get(OptimizationResults.class, older.getResultsGkey()));
            assertNotNull(HibernateApi.getInstance().get(OptimizationResults.class, newer.getResultsGkey()));
        } finally {
            HibernateApi.getInstance().delete(newer, true);
        }
    }

    private static OptimizationResults createResults(Date inStartTime) {
        return OptimizationResults.create(5L, "1", inStartTime, null, "node", "thread", null, "PURGE_TEST", 1L, "decisions", "purge", null);
    }
}
