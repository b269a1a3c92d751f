package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.data.RequestConnection;

import java.util.logging.Level;

/**
 * Takes what arrives on the channel of a Connection: the request that starts it, the requests
 * and data for the services, the data for the listeners, and the close of the channel.
 */
final class RequestHandler implements com.ixroren.mqc.core.data.RequestHandler {

    private static final String INIT_KEY = "_INIT";
    private static final String SESSION_KEY = "_SSON";
    private static final String SERVICE_KEY = "_SRV";
    private static final String IS_DATA_KEY = "_ISD";
    private static final String STATUS_KEY = "_STS";

    private Connection connection;

    RequestHandler(Connection connection) {
        this.connection = connection;
    }

    @Override
    public final void handleRequest(MQCGenericInfo request, MQCGenericInfo response) {
        int status = 0;

        if (request.getAttributeBool(INIT_KEY)) {
            // keep the remote session's info, answer with ours
            MQCGenericInfo info = request.getAttributeInfo(SESSION_KEY);
            if (info != null) {
                info.copyTo(connection.getHostInfo());
            }
            response.setAttributeInfo(SESSION_KEY, connection.getEndpoint().getSessionInfo());
        } else {
            String service = request.getAttributeString(SERVICE_KEY);
            ServiceHandler handler = (service != null) ? connection.getServiceHandler(service) : null;
            if (handler != null) {
                handler.onRequest(request, response);
            } else {
                status = MQCError.MQCErrorUnknownService;
                Connection.log.log(Level.INFO, "Request Failed: Unknown Service [Name=" + service + "]");
            }
        }

        response.setAttributeInt(STATUS_KEY, status);
    }

    @Override
    public final void handleMessage(RequestConnection channel, MQCGenericInfo message) {
        String service = message.getAttributeString(SERVICE_KEY);
        if (service == null) {
            Connection.log.info("Data Failed: No Service Name");
        } else if (message.getAttributeBool(IS_DATA_KEY)) {
            // data for a service of this side
            ServiceHandler handler = connection.getServiceHandler(service);
            if (handler != null) {
                handler.onData(message);
            } else {
                Connection.log.info("Data Failed: Unknown Service [Name=" + service + "]");
            }
        } else {
            // data a service of the remote side sent to the tools
            connection.notifyListeners(service, message);
        }
    }

    @Override
    public final void onClosed() {
        connection.close();
    }
}
