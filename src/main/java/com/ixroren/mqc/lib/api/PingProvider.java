package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;

/**
 * Manages the services a host offers on its connections; they are named by the
 * com.ixroren.mqc.services property.
 */
public final class PingProvider extends ModuleManager {

    @Override
    public final String getKind() {
        return "Service";
    }

    /**
     * called to load the service parameters: the services keep none between logins
     */
    @Override
    public final void handleRequest(MQCGenericInfo json) {
    }

    /**
     * called to save the service parameters: the services keep none between logins
     */
    @Override
    public final void handleResponse(MQCGenericInfo json) {
    }
}
