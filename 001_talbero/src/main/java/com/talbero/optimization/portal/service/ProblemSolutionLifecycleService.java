package com.talbero.optimization.portal.service;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.portal.context.server.IServerConfig;
import com.talbero.framework.portal.context.server.service.AbstractLifecycleService;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.optimization.portal.api.IProblemSolutionSystemLoader;

public class ProblemSolutionLifecycleService extends AbstractLifecycleService {


    /**
     * Returns false so that load errors are only reported through the message collectors below.
     */
    @Override
    public boolean abortOnInitError() {
        return false;
    }

    @Override
    public void initialize(IServerConfig inConfig) {
        loadSystemProvidedProblems(inConfig);
    }

    /**
     * Problem solutions load first, then job configurations. Each load gets its own collector so
     * its messages are logged under a matching heading.
     */
    private void loadSystemProvidedProblems(IServerConfig inConfig) {
        UserContext userContext = UserContextUtils.getSystemUserContext();
        MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();

        // Looked up by bean name on every call; the name must match the bean definition in the
        // application context.
        IProblemSolutionSystemLoader problemSolutionLoader =
            (IProblemSolutionSystemLoader) PortalApplicationContext.getBean("problemSolutionSystemLoader");
        problemSolutionLoader.loadAllSystemProvidedProblemSolutions(userContext, messageCollector);

        // Check the message collector to see if there are any messages.
        // If so, log them so that the system administrator can see them.
        if (messageCollector.containsMessage()) {
            logStartupMessages(inConfig, userContext, "Loading of System Provided Problem Solution errors: ",
                    "Please notify your System administrator.", messageCollector);
        }



        // A fresh collector is needed; reusing the first would log the problem solution messages
        // again under the job configuration heading.
        messageCollector = MessageCollectorFactory.createMessageCollector();
        problemSolutionLoader.loadAllSystemProvidedJobConfigurations(userContext, messageCollector);

        // Check the message collector to see if there are any messages.
        // If so, log them so that the system administrator can see them.
          if (messageCollector.containsMessage()) {
              logStartupMessages(inConfig, userContext, "Loading of System Provided Job Configuration errors: ",
                      "Please notify your System administrator.", messageCollector);
          }
    }
}
