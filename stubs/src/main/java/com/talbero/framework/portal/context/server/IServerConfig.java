/*
 * Stand-in for the host framework's IServerConfig (the host can't be had; see README): the
 * configuration a server starts with, handed to each lifecycle service. The built code only passes
 * it on.
 */
package com.talbero.framework.portal.context.server;

public interface IServerConfig {
}
