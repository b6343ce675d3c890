/*
 * Stand-in for the host framework's DefaultServerConfig (the host can't be had; see README).
 */
package com.talbero.framework.portal.context.server;

import com.talbero.framework.business.atoms.ServerModeEnum;

public class DefaultServerConfig implements IServerConfig {

    private final ServerModeEnum _serverMode;

    public DefaultServerConfig(ServerModeEnum inServerMode) {
        _serverMode = inServerMode;
    }

    @Override
    public ServerModeEnum getServerMode() {
        return _serverMode;
    }
}
