package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;

/**
 * Base class for the services a host runs on each of its connections.
 */
public abstract class ServiceHandler extends Module {

    /**
     * answers a request of the remote side
     *
     * @param request the request
     * @param response the response to fill in
     */
    public abstract void onRequest(MQCGenericInfo request, MQCGenericInfo response);

    /**
     * takes data the remote side sent to this service
     *
     * @param data the data
     */
    public abstract void onData(MQCGenericInfo data);
}
