/*
 * Stand-in for the host framework's ILifecycleService (the host can't be had; see README): a
 * service the host initializes once at startup.
 */
package com.talbero.framework.portal.context.server;

public interface ILifecycleService {

    void initialize(IServerConfig inConfig);

    boolean abortOnInitError();

    boolean hasInitialized();

    void setInitialized(boolean inInitialized);
}
