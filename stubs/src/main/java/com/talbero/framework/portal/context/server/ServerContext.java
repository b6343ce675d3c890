/*
 * Part of the stand-in for the host framework (the host can't be had; see README): the host's
 * "serverContext" bean. The server is active once the host context has been started.
 */
package com.talbero.framework.portal.context.server;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

public class ServerContext implements IServerContext, ApplicationListener<ContextRefreshedEvent> {

    private volatile boolean _active;

    @Override
    public boolean isServerActive() {
        return _active;
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent inEvent) {
        _active = true;
    }
}
