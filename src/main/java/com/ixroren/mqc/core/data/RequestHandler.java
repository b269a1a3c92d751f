package com.ixroren.mqc.core.data;

/**
 * Callbacks for one data connection. handleRequest fills the supplied response object rather than
 * returning one, while handleMessage receives messages that expect no reply.
 */
public interface RequestHandler {

    /**
     * Handle request from other device and create response.
     *
     * @param request {@link MQCGenericInfo} Request from other device.
     * @param response {@link MQCGenericInfo} Response that will be sent back to other device.
     */
    void handleRequest(MQCGenericInfo request, MQCGenericInfo response);

    /**
     * Handle message from other device.
     *
     * @param connection Connection the message was received on.
     * @param message {@link MQCGenericInfo} Message from other device that does not wait for response.
     */
    void handleMessage(RequestConnection connection, MQCGenericInfo message);

    /**
     * Called when data communication is closed.
     */
    void onClosed();
}
