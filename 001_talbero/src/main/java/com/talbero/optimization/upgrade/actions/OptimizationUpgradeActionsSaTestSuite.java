/*
 * Builds an in-memory extension table and a problem type with one system solution and two user
 * solutions, runs the upgrade actions, then checks the ids and extension types they leave. The
 * finally block deletes the saved rows and puts back the solution ids recorded before the run.
 */
package com.talbero.optimization.upgrade.actions;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.test.BaseTestCase;
import com.talbero.framework.upgrade.DbHelper;
import com.talbero.framework.upgrade.UpgradeActionRunner;
import com.talbero.optimization.business.ProblemSolutionUtils;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.business.model.ProblemType;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The host runs the upgrade action beans once for their build numbers: 720001 gives the problem solutions ids from
 * their problem type, 720002 renames the old status handler extension type (on an H2 data source), 800001 numbers the
 * ids of the solutions not provided by the system.
 */
public class OptimizationUpgradeActionsSaTestSuite extends BaseTestCase {

    public OptimizationUpgradeActionsSaTestSuite(String inS) {
        super(inS);
    }

    public void testUpgradeActionsChangeTheirData() {
        // The URL is set before DbHelper builds its data source. DB_CLOSE_DELAY=-1 keeps the
        // in-memory H2 database alive between connections, so the table outlives each JdbcTemplate
        // call.
        System.setProperty(DbHelper.URL, "jdbc:h2:mem:upgrade;DB_CLOSE_DELAY=-1");
        JdbcTemplate db = new JdbcTemplate(new DbHelper().getDataSource());
        db.execute("create table frm_extension (ext_name varchar(40), ext_type varchar(40))");
        db.update("insert into frm_extension (ext_name, ext_type) values (?, ?)", "Handler", "OPT_SOLVE_STATUS_HANDLER");
        // This row is a control: only the status handler type is expected to change.
        db.update("insert into frm_extension (ext_name, ext_type) values (?, ?)", "Strategy", "OPT_SOLVE_STRATEGY");
        // Ids of solutions loaded before the run are recorded so they can be restored afterwards.
        // Solutions without an id are skipped.
        Map<ProblemSolution, String> otherIds = ProblemSolutionUtils.loadAllProblemSolutions().stream()
                .filter(s -> s.getSolutionId() != null).collect(Collectors.toMap(Function.identity(), ProblemSolution::getSolutionId));
        ProblemType type = new ProblemType();
        type.setProbtypeId("UPGRADE_TEST");
        HibernateApi.getInstance().save(type);
        ProblemSolution system = createSolution(type, true);
        List<ProblemSolution> users = List.of(createSolution(type, false), createSolution(type, false));
        try {
            // The runner returns the build numbers of the actions it ran, in order, so exactly
            // these three must run.
            assertEquals(List.of(720001, 720002, 800001), new UpgradeActionRunner().runUpgradeActions());
            assertUpgraded(db, system, users);
        } finally {
            // Solutions are deleted before the problem type they point to.
            HibernateApi.getInstance().delete(system, true);
            users.forEach(s -> HibernateApi.getInstance().delete(s, true));
            HibernateApi.getInstance().delete(type, true);
            otherIds.forEach(ProblemSolution::setSolutionId);
        }
    }

    private static void assertUpgraded(JdbcTemplate inDb, ProblemSolution inSystem, List<ProblemSolution> inUsers) {
        // The system solution takes the bare type id, and the user solutions take numbered
        // suffixes. These are compared as a set because this test does not fix which user solution
        // gets which number.
        assertEquals("UPGRADE_TEST", inSystem.getSolutionId());
        assertEquals(Set.of("UPGRADE_TEST_1", "UPGRADE_TEST_2"), inUsers.stream().map(ProblemSolution::getSolutionId).collect(Collectors.toSet()));
        // Ordering by ext_name puts Handler before Strategy.
        assertEquals(List.of("OPT_RESULT_HANDLER", "OPT_SOLVE_STRATEGY"),
                inDb.queryForList("select ext_type from frm_extension order by ext_name", String.class));
    }

    private static ProblemSolution createSolution(ProblemType inType, boolean inSystemProvided) {
        ProblemSolution solution = new ProblemSolution();
        solution.setSolutionProblemType(inType);
        solution.setSolutionSystemProvided(inSystemProvided);
        // Saved so that the upgrade actions find it among the stored solutions.
        HibernateApi.getInstance().save(solution);
        return solution;
    }
}
