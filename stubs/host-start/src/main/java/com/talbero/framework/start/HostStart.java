/*
 * The host's part of a start of the optimization module (the host can't be had; see README). It
 * does only what the host would: builds the host context from the module's bean definitions, runs
 * the module's startup (the problem type post-initialiser, then its lifecycle services: the ILOG
 * start-up, then OptimizationProblemLifecycleService), records a problem type and an active
 * problem solution whose data provider, solve strategy and status handler are the Groovy files
 * named on the command line, solves a problem type through the module's ProblemSolverClient and
 * prints the status event and its messages.
 *
 * Arguments: PROBLEM_TYPE_ID DATA_PROVIDER.groovy SOLVE_STRATEGY.groovy STATUS_HANDLER.groovy
 * [ID_TO_SOLVE]; the id solved is the recorded one unless another is given.
 */
package com.talbero.framework.start;

import com.talbero.extension.business.Extension;
import com.talbero.framework.business.atoms.ServerModeEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.AbstractSessionFactoryPostInitializer;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.context.server.DefaultServerConfig;
import com.talbero.framework.portal.context.server.ILifecycleService;
import com.talbero.framework.portal.context.server.IServerConfig;
import com.talbero.framework.util.message.UserMessage;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.optimization.business.api.IProblemTypeUtils;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.business.model.ProblemType;
import com.talbero.optimization.extension.OptimizationExtensionTypes;
import com.talbero.optimization.portal.ISolveContext;
import com.talbero.optimization.portal.solver.ProblemSolverClient;
import com.talbero.optimization.portal.solver.events.DefaultSolveCompletionEvent;
import com.talbero.optimization.portal.solver.events.ISolveStatusEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class HostStart {

    /**
     * The module's lifecycle services, in the order the host runs them.
     */
    private static final List<String> LIFECYCLE_SERVICES = List.of("ilogInitLifecycleService", "optimizationProblemLifecycleService");

    private HostStart() {
    }

    public static void main(String[] inArgs) throws Exception {
        if (inArgs.length < 4) {
            System.err.println("arguments: PROBLEM_TYPE_ID DATA_PROVIDER.groovy SOLVE_STRATEGY.groovy STATUS_HANDLER.groovy [ID_TO_SOLVE]");
            System.exit(2);
        }
        BasicConfigurator.configure();
        // the startup is logged at INFO, the solve at WARN
        Logger.getRootLogger().setLevel(Level.INFO);
        startModule();
        Logger.getRootLogger().setLevel(Level.WARN);

        // the problem type and its active solution, as the host's screens would record them
        UserContext user = UserContextUtils.getSystemUserContext();
        new PersistenceTemplate<>(user).invokeRunnable(() -> {
            IProblemTypeUtils problemTypeUtils = (IProblemTypeUtils) PortalApplicationContext.getBean(IProblemTypeUtils.BEAN_ID);
            ProblemType problemType = problemTypeUtils.createProblemType(inArgs[0], inArgs[0], DefaultSolveCompletionEvent.class.getName());
            HibernateApi.getInstance().save(problemType);
            ProblemSolution solution = new ProblemSolution(inArgs[0] + "_1", inArgs[0], problemType,
                extension(OptimizationExtensionTypes.OPT_DATA_PROVIDER, inArgs[1]), extension(OptimizationExtensionTypes.OPT_SOLVE_STRATEGY, inArgs[2]),
                null, extension(OptimizationExtensionTypes.OPT_RESULT_HANDLER, inArgs[3]));
            solution.setSolutionIsActive(true);
            solution.setSolutionScopeLevel(ScopeCoordinates.GLOBAL_LEVEL);
            HibernateApi.getInstance().save(solution);
        }).throwIfError();

        ProblemSolverClient client = new ProblemSolverClient(user, inArgs.length > 4 ? inArgs[4] : inArgs[0]);
        client.solve((ISolveContext) null);
        ISolveStatusEvent event = client.get(60, TimeUnit.SECONDS);
        System.out.println("status: " + event.getSolveStatusCode());
        System.out.println("solution: " + event.getCompletionEvent());
        System.out.println("messages:");
        for (UserMessage message : event.getMessages().getMessages()) {
            System.out.println("  " + message);
        }
    }

    /**
     * The module's startup, as the host runs it: the post-initialiser, then the lifecycle services.
     */
    private static void startModule() {
        ((AbstractSessionFactoryPostInitializer) PortalApplicationContext.getBean("problemTypeSetManager"))
            .postInitialize(PortalApplicationContext.getBeanFactory());
        IServerConfig config = new DefaultServerConfig(ServerModeEnum.STANDALONE_FACELESS);
        for (String name : LIFECYCLE_SERVICES) {
            ILifecycleService service = (ILifecycleService) PortalApplicationContext.getBean(name);
            try {
                service.initialize(config);
            } catch (RuntimeException e) {
                if (service.abortOnInitError()) {
                    throw e;
                }
                Logger.getLogger(HostStart.class).error("Startup of " + name + " failed", e);
                continue;
            }
            service.setInitialized(true);
        }
    }

    private static Extension extension(OptimizationExtensionTypes inType, String inPath) throws Exception {
        File file = new File(inPath);
        Extension extension = new Extension();
        extension.setExtName(file.getName().replaceFirst("\\.groovy$", ""));
        extension.setExtType(inType.getTypeId());
        extension.setExtContents(Files.readAllBytes(file.toPath()));
        HibernateApi.getInstance().save(extension);
        return extension;
    }
}
