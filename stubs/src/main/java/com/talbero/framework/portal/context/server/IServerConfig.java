/*
 * Stand-in for the host framework's IServerConfig (the host can't be had; see README): the
 * configuration the host starts its lifecycle services with.
 */
package com.talbero.framework.portal.context.server;

import com.talbero.framework.business.atoms.ServerModeEnum;

public interface IServerConfig {

    ServerModeEnum getServerMode();
}
