package com.ixroren.mqc.core.data;

import com.ixroren.mqc.core.socket.ClientSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.logging.Logger;

/**
 * Represents a class for sending {@link MQCGenericInfo} to another device and receiving them from another device. The asynchronous communication is implemented using a queue.
 */
public class RequestConnection {

    static final Logger log = Logger.getLogger("com.ixroren.mqc.MQCInfoConnection");

    private static final String requestIdKey = "_RID_";
    private static final String isRequestKey = "_ISR_";

    private ClientSocket socket = null;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    private RequestHandler delegate = null;
    private int timeout = 0;
    private int requestCounter = 0;
    private MQCGenericInfo inBuffer = new MQCGenericInfo();
    private MQCGenericInfo spareBuffer;
    private HashMap pendingRequests;
    private ArrayBlockingQueue requestQueue;

    private final Object lock = new Object();

    /**
     * Creates a default instance of MQC info connection.
     */
    public RequestConnection(){
        pendingRequests = new HashMap();
        requestQueue = new ArrayBlockingQueue(10, true);
    }

    // Configure

    /**
     * Sets delegate for receiving messages from the client.
     * @param delegate {@link RequestHandler} Delegate object.
     */
    public final void setDelegate(RequestHandler delegate) {
        this.delegate = delegate;
    }

    /**
     * Gets delegate object.
     * @return {@link RequestHandler} Delegate object
     */
    public final RequestHandler getDelegate() {
        return this.delegate;
    }

    /**
     * Get input stream
     * @return InputStream instance
     */
    protected final InputStream getInputStream() { return inputStream; }

    /**
     * Get output stream
     * @return OutputStream instance
     */
    protected final OutputStream getOutputStream() { return outputStream; }

    /**
     * Open connection using specified {@link ClientSocket ClientSocket} instance. The client socket must be already connected.
     *
     * @param socket {@link ClientSocket ClientSocket} instance to be used for data communication
     * @return true if the specified socket has been connected and attached to this instance
     */
    public final boolean open(ClientSocket socket) {
        boolean ok = false;
        if (socket.isConnected()) {
            this.socket = socket;
            this.socket.setTimeout(timeout);
            this.outputStream = this.socket.getOutputStream();
            this.inputStream = this.socket.getInputStream();
            this.socket.setListener(new ConnectionEventHandler(this));
            this.restartRunner();
            ok = true;
        }
        return ok;
    }

    /**
     * Sets the timeout value used by the attached socket. The given value is ignored; a fixed timeout of 35 seconds is always applied.
     * @param timeout Requested timeout value in milliseconds.
     */
    public final void setTimeout(int timeout) {
        this.timeout = 35000;
        if (socket != null) {
            socket.setTimeout(35000);
        }
    }

    // Operation

    /**
     * Disconnect client currently connected to this info.
     */
    public final void disconnect() {
        if (socket != null) {
            socket.close();
        }
    }

    public final boolean isConnected() {
        boolean connected = false;
        if ((socket != null) && (socket.isConnected())) {
            connected = true;
        }
        return connected;
    }

    /**
     * Close connection immediately.
     */
    public final void close() {
        this.dropPending();
        ClientSocket socket;
        if ((socket = this.socket) != null) {
            this.socket = null;
            socket.setListener(null);
            socket.close();
            if (this.delegate != null) {
                this.delegate.onClosed();
            }
        }
    }

    /**
     * Send data to client and report whether data is sent successfully.
     *
     * @param data Data to be sent to client.
     * @return true if data is sent successfully.
     */
    public boolean send(MQCGenericInfo data) {
        boolean success = false;
        OutputStream out = this.outputStream;
        if (out != null) {
            synchronized(lock) {
                success = data.writeToStream(out);
            }
        } else {
            log.info("sendData Failed: No Socket");
        }
        return success;
    }

    /**
     * Send request to other device and wait for its response. Default timeout is 15 seconds.
     *
     * @param request Data to be sent to other device.
     * @param response Data returned by the other device.
     * @return True if the request is handled successfully by the client.
     */
    public final boolean sendRequest(MQCGenericInfo request, MQCGenericInfo response) {
        return this.sendRequest(request, response, 15000);
    }

    /**
     * Send request to other device and wait for its response within specified timeout period.
     *
     * @param request Data to be sent to other device.
     * @param response Data returned by the other device.
     * @param replyTimeout Timeout value. If the response is not received within this period, the call returns false.
     * @return True if the request is handled successfully by the client within the timeout period.
     */
    public boolean sendRequest(MQCGenericInfo request, MQCGenericInfo response, int replyTimeout) {
        boolean success = false;
        OutputStream out = this.outputStream;
        if (out != null) {
            int requestId = this.nextRequestId();
            response.clear();
            request.setAttributeInt(RequestConnection.requestIdKey, requestId);
            request.setAttributeBool(RequestConnection.isRequestKey, true);
            response.clear();
            this.putPending(requestId, response);

            log.finer("Request Send [ID=" + requestId + ", Timeout=" + replyTimeout + "]...");
    
            boolean sent;
            synchronized(lock) {
                sent = request.writeToStream(out);
            }
            log.fine("Request Send [ID=" + requestId + ", Timeout=" + replyTimeout + "] " + (sent ? "OK" : "Failed"));
            if (sent) {
                int maxDelays = replyTimeout / 200;
                if (maxDelays <= 0) maxDelays = 1;

				try {
                    int delays = 0;
                    while ((delays < maxDelays) && this.isConnected()){
					    Thread.sleep(200);
                        if (response.hasAttributes()) {
                            success = true;
                            break;
                        }
                        ++delays;
                    }
				} catch (InterruptedException e) {
                    log.finer("Request [ID=" + requestId + ", Timeout=" + replyTimeout + "] Wait Failed: " + e.getMessage());
				}

                log.fine("Request Response [ID=" + requestId + ", Timeout=" + replyTimeout + "] " + (success ? "OK" : "Failed: Timeout"));
			}
            synchronized (pendingRequests) {
                if (this.removePending(requestId) == null) {
                    success = response.hasAttributes();
                }
            }
        }
        return success;
    }


    // Internal

    private int nextRequestId() {
        return ++requestCounter;
    }

    private void putPending(int id, MQCGenericInfo info) {
        synchronized (pendingRequests) {
            pendingRequests.put(id, info);
        }
    }

    private MQCGenericInfo removePending(int id) {
        synchronized (pendingRequests) {
            return (MQCGenericInfo)pendingRequests.remove(id);
        }
    }

    protected void dispatchIncoming() {
        MQCGenericInfo info = this.inBuffer;
        InputStream in;
        RequestHandler delegate;
        if (((in = this.inputStream) != null) && ((delegate = this.delegate) != null)) {
            if (info.readFromStream(in)) {
                int rid;
                if ((rid = info.getAttributeInt(requestIdKey)) > 0) {
                    boolean isRequest = info.getAttributeBool(isRequestKey);
                    if (isRequest) {
                        log.finer("Request Recv [ID=" + rid + "]...");
                        boolean success = this.enqueueRequest(info);
                        log.finer("Request Recv [ID=" + rid + "] " + (success ? "OK" : "Failed"));
                    } else {
                        synchronized (pendingRequests) {
                            MQCGenericInfo dst = this.removePending(rid);
                            if (dst != null) {
                                info.copyTo(dst);
                            }
                        }
                    }
                } else {
                    delegate.handleMessage(this, info);
                }
            } else {
                log.info("Processing Data Failed: Read Failed");
            }
        }
    }


    private boolean enqueueRequest(MQCGenericInfo data) {
        boolean success = false;
        ArrayBlockingQueue queue = this.requestQueue;
        if (queue.remainingCapacity() > 0) {
            success = true;
            MQCGenericInfo stored = new MQCGenericInfo();
            data.copyTo(stored);
            try {
                queue.put(stored);
            } catch (InterruptedException e) {
                log.info("Push Request failed: " + e.getMessage());
            }
        }
        return success;
    }

    public final MQCGenericInfo takeRequest() {
        MQCGenericInfo data = null;
        try {
            MQCGenericInfo info = (MQCGenericInfo)this.requestQueue.take();
            if (info.hasAttributes()) {
                data = info;
            }
        } catch (InterruptedException e) {
            log.info("Pop Request failed: " + e.getMessage());
        }
        return data;
    }

    private void restartRunner() {
        this.requestQueue.clear();
        new RequestRunner(this).start();
    }

    // Enqueues an empty entry, which makes the request runner stop
    private void dropPending() {
        MQCGenericInfo sentinel = new MQCGenericInfo();
        this.enqueueRequest(sentinel);
    }

}
