/*
 * Worker thread that serves queued incoming requests one at a time. Each request goes with a
 * reused, cleared response to the current delegate; the response is then marked as a reply
 * carrying the same request id and sent back.
 */
package com.ixroren.mqc.core.data;

final class RequestRunner extends Thread {

    private RequestConnection connection = null;

    RequestRunner(RequestConnection connection) {
        super();
        this.connection = connection;
    }

    @Override
    public final void run() {
        RequestConnection.log.finer("Runner Start");
        MQCGenericInfo response = new MQCGenericInfo();
        MQCGenericInfo request;
        // Stops when takeRequest returns null: on interrupt, or on an entry without attributes,
        // such as the empty one queued when the connection closes.
        while ((request = this.connection.takeRequest()) != null) {
            int requestId = request.getAttributeInt("_RID_");
            if (requestId > 0) {
                response.clear();
                RequestHandler delegate = this.connection.getDelegate();
                long time = System.currentTimeMillis();
                RequestConnection.log.finer("Process Request [ID=" + requestId + "]...");
                if (delegate != null) {
                    delegate.handleRequest(request, response);
                }
                time = System.currentTimeMillis() - time;
                RequestConnection.log.fine("Process Request [ID=" + requestId + ", Elapsed=" + time + " ms] " + ((delegate != null) ? "OK" : "Failed: No Delegate"));

                time = System.currentTimeMillis();
                RequestConnection.log.finer("Send Response [ID=" + requestId + "]...");
                // With _ISR_ false the peer's dispatchIncoming treats this as a reply and copies
                // it into the pending response for that id.
                response.setAttributeBool("_ISR_", false);
                response.setAttributeInt("_RID_", requestId);
                boolean sent = this.connection.send(response);
                time = System.currentTimeMillis() - time;
                RequestConnection.log.finer("Send Response [ID=" + requestId + ", Elapsed=" + time + " ms] " + (sent ? "OK" : "Failed"));
            } else {
                RequestConnection.log.finer("Invalid Request (Id=" + requestId + ")");
            }
        }
        RequestConnection.log.finer("Runner Stop");
    }
}
