/*
 * Stand-in for the host framework's PortalApplicationContext (the host can't be had; see README):
 * the host's Spring context, built on first use. It holds the host's own beans (below) and the
 * bean definitions of every file matching MODULE_BEAN_FILES on the class path, where a module
 * ships the beans it defines. Lookups hand on to Spring.
 */
package com.talbero.framework.portal.context;

import com.talbero.extension.invocation.dynamiccode.groovy.GroovyExtensionClassProvider;
import com.talbero.framework.configuration.ConfigProvider;
import com.talbero.framework.persistence.scope.EntityScoper;
import com.talbero.framework.persistence.scope.ScopedEntityBizFacade;
import com.talbero.framework.presentation.PresentationHelper;
import com.talbero.framework.portal.context.server.ServerContext;
import com.talbero.framework.quartz.JobGroupBizFacade;
import com.talbero.framework.util.scope.ScopeModel;
import com.talbero.security.license.LicenseManager;
import com.talbero.security.authorization.securable.SecuredObjectManager;

import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;

public final class PortalApplicationContext {

    /**
     * Where the modules' bean definition files are looked for.
     */
    public static final String MODULE_BEAN_FILES = "classpath*:talbero/*-beans.xml";

    private static GenericApplicationContext _context;

    private PortalApplicationContext() {
    }

    public static Object getBean(String inName) {
        return getContext().getBean(inName);
    }

    public static ListableBeanFactory getBeanFactory() {
        return getContext().getBeanFactory();
    }

    /**
     * The host's yard scope finder, under the module's interface where the module is there.
     */
    @SuppressWarnings("unchecked")
    private static void registerYardScopeFinder(GenericApplicationContext inContext) {
        try {
            Class finderInterface = Class.forName(ScopeModel.YARD_SCOPE_FINDER, false, PortalApplicationContext.class.getClassLoader());
            inContext.registerBean("yardScopeFinder", finderInterface, () -> ScopeModel.yardScopeFinder(finderInterface));
        } catch (ClassNotFoundException e) {
            // no module asks for yards
        }
    }

    private static synchronized GenericApplicationContext getContext() {
        if (_context == null) {
            GenericApplicationContext context = new GenericApplicationContext();
            // the host's own beans
            context.registerBean("extensionClassProvider", GroovyExtensionClassProvider.class);
            context.registerBean("configProvider", ConfigProvider.class);
            context.registerBean("licenseManager", LicenseManager.class);
            context.registerBean("securedObjectManager", SecuredObjectManager.class);
            context.registerBean("entityScoper", EntityScoper.class);
            context.registerBean("scopedEntityBizFacade", ScopedEntityBizFacade.class);
            context.registerBean("presentationHelper", PresentationHelper.class);
            context.registerBean("serverContext", ServerContext.class);
            context.registerBean("jobGroupBizFacade", JobGroupBizFacade.class);
            registerYardScopeFinder(context);
            new XmlBeanDefinitionReader(context).loadBeanDefinitions(MODULE_BEAN_FILES);
            // beans that look up other beans while they are made find them in this context
            _context = context;
            try {
                context.refresh();
            } catch (RuntimeException e) {
                _context = null;
                throw e;
            }
        }
        return _context;
    }
}
