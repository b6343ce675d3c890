/*
 * Drives the module start by hand in a fixed order: the problem type set post-initialiser, then
 * the two lifecycle services. It checks the outcome through the problem types, the captured
 * package log, the count of stored solutions and the allowed problem types. It records the state
 * beforehand so that cleanup removes only what the test created.
 */
package com.talbero.optimization.portal.service;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.ServerModeEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.AbstractSessionFactoryPostInitializer;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.context.server.DefaultServerConfig;
import com.talbero.framework.portal.context.server.ILifecycleService;
import com.talbero.framework.test.BaseTestCase;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.optimization.business.ProblemSolutionUtils;
import com.talbero.optimization.business.api.IOptimizationManager;
import com.talbero.optimization.business.api.IProblemTypeUtils;
import com.talbero.optimization.business.model.ProblemType;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;

/**
 * The module's start through its beans, as the host start (stubs/host-start) joins them: the post-initialiser, then
 * the ILOG start-up and the problem load. The licence stand-in refuses, so the testdata's system-provided solutions
 * are not loaded, and of the problem types only those not provided by the system are allowed.
 */
public class OptimizationModuleStartSaTestSuite extends BaseTestCase {

    public OptimizationModuleStartSaTestSuite(String inS) {
        super(inS);
    }

    public void testStartRecordsBuiltInTypesAndLoadsNothingUnlicensed() {
        IProblemTypeUtils problemTypeUtils = (IProblemTypeUtils) Roastery.getBean(IProblemTypeUtils.BEAN_ID);
        Logger logger = Logger.getLogger(getClass().getPackage().getName());
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        logger.addAppender(appender);
        // INFO is set on the package logger so its INFO lines reach the appender.
        logger.setLevel(Level.INFO);
        // Records whether SYSTEM_SAMPLE existed before, so cleanup deletes it only if this run
        // created it.
        boolean sampleThere = problemTypeUtils.findProblemType("SYSTEM_SAMPLE") != null;
        // Solution count before start, compared after start to show that nothing was loaded.
        int solutions = ProblemSolutionUtils.loadAllProblemSolutions().size();
        ProblemType userType = problemTypeUtils.createProblemType("START_TEST", "start test", null);
        HibernateApi.getInstance().save(userType);
        try {
            ((AbstractSessionFactoryPostInitializer) Roastery.getBean("problemTypeSetManager")).postInitialize(PortalApplicationContext.getBeanFactory());
            // List.of keeps the order: ILOG start-up, then the problem load.
            for (String name : List.of("ilogInitLifecycleService", "optimizationProblemLifecycleService")) {
                ((ILifecycleService) Roastery.getBean(name)).initialize(new DefaultServerConfig(ServerModeEnum.STANDALONE_FACELESS));
            }
            assertEquals(Boolean.TRUE, problemTypeUtils.findProblemType("SYSTEM_SAMPLE").getProbtypeSystemProvided());
            int end = log.toString().indexOf("concurrency issue workaround : END");
            // end >= 0 is needed because indexOf returns -1 for a missing line, and -1 would pass
            // the ordering check on its own. If the licence line is missing, its -1 fails the
            // check.
            assertTrue(log.toString(), end >= 0 && end < log.toString().indexOf("Optimization feature not licensed"));
            assertEquals(solutions, ProblemSolutionUtils.loadAllProblemSolutions().size());

            List<Serializable> allowed = ((IOptimizationManager) Roastery.getBean("optimizationManager"))
                    .getAllowedProblemTypes(getTestUser(), MessageCollectorFactory.createMessageCollector()).stream()
                    .map(ValueHolder::getEntityPrimaryKey).collect(Collectors.toList());
            assertTrue(allowed.toString(), allowed.contains(userType.getProbtypeGkey()));
            assertFalse(allowed.toString(), allowed.contains(problemTypeUtils.findProblemType("SYSTEM_SAMPLE").getProbtypeGkey()));
        } finally {
            logger.removeAppender(appender);
            // A null level makes the logger inherit its parent's level again.
            logger.setLevel(null);
            HibernateApi.getInstance().delete(userType, true);
            ProblemType sample = problemTypeUtils.findProblemType("SYSTEM_SAMPLE");
            // A SYSTEM_SAMPLE that existed before the test is left in place.
            if (!sampleThere && sample != null) {
                HibernateApi.getInstance().delete(sample, true);
            }
        }
    }
}
