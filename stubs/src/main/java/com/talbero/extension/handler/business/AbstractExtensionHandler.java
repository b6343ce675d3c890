/*
 * Stand-in for the host framework's AbstractExtensionHandler (the host can't be had; see README):
 * a handler runs one kind of extension call: it names the extension to run, makes the response
 * and does the call in safeInvoke with an instance of the extension's class (the interceptor).
 */
package com.talbero.extension.handler.business;

import com.talbero.extension.handler.AbstractExtensionContext;
import com.talbero.extension.handler.AbstractExtensionResponse;
import com.talbero.extension.invocation.dynamiccode.IExtension;

public abstract class AbstractExtensionHandler<C extends AbstractExtensionContext, I, R extends AbstractExtensionResponse> {

    protected abstract void safeInvoke(C inContext, I inInterceptor, R inResponse);

    protected abstract R createExtensionResponse();

    protected abstract IExtension getCodeExtension(C inContext, R inResponse);
}
