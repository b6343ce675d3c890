/*
 * Stand-in for the host framework's PresentationContextUtils (the host can't be had; see README): the
 * request context of the current thread, set when a request starts.
 */
package com.talbero.framework.presentation.context;

public final class PresentationContextUtils {

    private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();

    private PresentationContextUtils() {
    }

    public static RequestContext getRequestContext() {
        return CURRENT.get();
    }

    public static void setRequestContext(RequestContext inRequestContext) {
        CURRENT.set(inRequestContext);
    }
}
