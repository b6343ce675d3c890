/*
 * Stand-in for the host framework's AbstractExtensionHandler (the host can't be had; see README):
 * a handler runs one kind of extension call. invoke makes the response, names the extension to
 * run, makes an instance of its class (the interceptor) with the bean "extensionClassProvider" and
 * does the call in safeInvoke; whatever the call throws ends the response FAILED with the error.
 */
package com.talbero.extension.handler.business;

import com.talbero.extension.handler.AbstractExtensionContext;
import com.talbero.extension.handler.AbstractExtensionResponse;
import com.talbero.extension.handler.ExtensionResponseStatus;
import com.talbero.extension.invocation.dynamiccode.IExtension;
import com.talbero.extension.invocation.dynamiccode.IExtensionClassProvider;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

import org.apache.log4j.Logger;

public abstract class AbstractExtensionHandler<C extends AbstractExtensionContext, I, R extends AbstractExtensionResponse> {

    static final PropertyKey EXTENSION_INVOCATION_FAILED = PropertyKeyFactory.valueOf("EXTENSION_INVOCATION_FAILED");

    @SuppressWarnings("unchecked")
    public R invoke(C inContext) {
        R response = createExtensionResponse();
        IExtension extension = getCodeExtension(inContext, response);
        try {
            IExtensionClassProvider provider = (IExtensionClassProvider) PortalApplicationContext.getBean("extensionClassProvider");
            safeInvoke(inContext, (I) provider.getExtensionClassInstance(extension), response);
        } catch (BizViolation e) {
            response.setStatus(ExtensionResponseStatus.FAILED);
            response.appendError(e);
        } catch (Exception e) {
            Logger.getLogger(getClass()).error("extension " + extension.getExtensionName() + " failed: " + e);
            response.setStatus(ExtensionResponseStatus.FAILED);
            response.appendError(BizViolation.create(EXTENSION_INVOCATION_FAILED, e, extension.getExtensionName(), e.toString()));
        }
        return response;
    }

    protected abstract void safeInvoke(C inContext, I inInterceptor, R inResponse);

    protected abstract R createExtensionResponse();

    protected abstract IExtension getCodeExtension(C inContext, R inResponse);
}
