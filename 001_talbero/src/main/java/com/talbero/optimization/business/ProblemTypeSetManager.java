/*
 * At startup, finds every SystemProvidedProblemTypeList bean and reconciles it with the stored
 * ProblemType rows. It runs under the system user inside one persistence callback. The bean names
 * come from the portal bean factory and its ancestors. Each list is handed in turn to
 * ProblemTypeUtils, which adds missing types and updates changed ones. The class holds no state
 * besides its logger.
 */
package com.talbero.optimization.business;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.hibernate.AbstractSessionFactoryPostInitializer;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.util.BeanFactoryUtil;
import com.talbero.optimization.business.api.IProblemTypeSetManager;
import com.talbero.optimization.util.SystemProvidedProblemTypeList;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.ListableBeanFactory;

/**
 *
 * This is <code>ProblemTypeSetManager</code> class.
 *
 * Processes the SystemProvidedProblemTypeList beans:
 * 	Checks them against the ProblemType table.
 *  Add missing problem types or update changed descriptions.
 */
public class ProblemTypeSetManager extends AbstractSessionFactoryPostInitializer implements IProblemTypeSetManager {
    /**
     * {@inheritDoc}
     */
    public void postInitialize(ListableBeanFactory inBeanFactory)
    {
        LOGGER.info("postInitialize: Initializing problem types.");

        // The work runs as the system user, and the template below carries out its persistence
        // work under this context.
        UserContext userContext = UserContextUtils.getSystemUserContext();
        PersistenceTemplate persistenceTemplate = new PersistenceTemplate(userContext);
        // Every list is resolved within this single callback invocation, so all adds and updates
        // for all lists happen inside it.
        persistenceTemplate.invoke(new CarinaPersistenceCallback()
        {

            // The helper is fetched by its bean id and cast to the concrete class before any list
            // is processed.
            protected void doInTransaction()
            {
                // Get the problem type utils bean.
                ProblemTypeUtils problemTypeUtils = (ProblemTypeUtils) Roastery.getBean(ProblemTypeUtils.BEAN_ID);

                // Including ancestors means lists defined in parent contexts are processed too.
                // When no such bean exists, the array is empty and nothing is changed.
                String[] beanNames = BeanFactoryUtil.beanNamesIncludingAncestors(
                        PortalApplicationContext.getBeanFactory(),
                        SystemProvidedProblemTypeList.class);


                for (String bean : beanNames) {
                    SystemProvidedProblemTypeList problemTypeList = (SystemProvidedProblemTypeList) PortalApplicationContext.getBean(bean);
                    // Each list is reconciled in the order its name appears in the array.
                    problemTypeUtils.resolveAllBuiltInProblemTypes(problemTypeList);
                }
            }
        });
    }

    private static final Logger LOGGER = Logger.getLogger(ProblemTypeSetManager.class);

}
