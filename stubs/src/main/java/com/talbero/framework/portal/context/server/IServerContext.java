/*
 * Stand-in for the host framework's IServerContext (the host can't be had; see README), the bean
 * "serverContext": the state of this server.
 */
package com.talbero.framework.portal.context.server;

public interface IServerContext {

    boolean isServerActive();
}
