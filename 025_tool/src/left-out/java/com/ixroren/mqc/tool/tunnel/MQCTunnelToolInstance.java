/*
 * Tunnels local TCP connections through the tool's "Socket" service to TARGET-HOST and
 * TARGET-PORT. onOpen sets up and opens a local server socket, and each accepted connection
 * triggers an "open" request and then a "start" request, keyed by the id the remote side returns.
 * After that, _SocketHandler forwards local reads as service data, and processServiceSocketData
 * writes remote data back to the matching local socket. The sockets map and the tool's
 * socket-to-instance mapping are kept in step by addSocket and removeSocket. onReset and onClose
 * tear the server and all sockets down.
 */
package com.ixroren.mqc.tool.tunnel;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.net.MQCSocket;
import com.ixroren.mqc.core.net.MQCSocketDelegate;
import com.ixroren.mqc.core.net.MQCSocketServer;
import com.ixroren.mqc.core.net.MQCSocketServerDelegate;
import com.ixroren.mqc.lib.api.MQCToolInstance;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * Registers itself as the server's delegate, so accepted connections arrive through
 * serverSocketEvent.
 */
public class MQCTunnelToolInstance extends MQCToolInstance implements MQCSocketServerDelegate {

    /**
     * One server object is reused across open and close cycles; openServer reopens it with
     * whatever host and port onOpen last set.
     */
    private final MQCSocketServer socketServer = new MQCSocketServer();
    /**
     * Keyed by the remote-assigned socket id. It is a concurrent map because accept callbacks,
     * socket callbacks and service data handlers all touch it, and onClose iterates it.
     */
    private final Map<Integer, MQCSocket> sockets = new ConcurrentHashMap<>();

    public MQCTunnelToolInstance() {
        super();
    }

    public int getSocketCount() { return sockets.size(); }

    /**
     * Validates the parameters and opens the local server socket.
     * @return true if the server was opened, false if the target port is invalid or the server could not be opened.
     */
    @Override
    public boolean onOpen() {
        boolean result;
        String localHost = getParameterManager().getParamValue("LOCAL-HOST");
        int remotePort = getParameterManager().getParamValueAsInt("TARGET-PORT");
        int localPort = getParameterManager().getParamValueAsInt("LOCAL-PORT");

        // The do/while(false) lets each failed check break straight to the return.
        do {
            // Only the target port is validated; a zero or negative value fails before the server
            // is touched, while LOCAL-PORT is passed through as given.
            if (remotePort <= 0) {
                log(Level.WARNING, "Open Failed: Invalid Remote Port");
                result = false;
                break;
            }

            // Closes the server before reconfiguring, so the new host and port take effect on the
            // following open.
            if (socketServer.isOpen()) {
                socketServer.close();
            }

            socketServer.setDelegate(this);
            socketServer.setPort(localPort);
            socketServer.setHost(localHost);
            result = socketServer.open();
            if (result) {
                // Stores the host and port the server reports after opening, which can differ from
                // the values that were requested.
                getParameterManager().setParamValue("LOCAL-HOST", socketServer.getHost());
                getParameterManager().setParamValue("LOCAL-PORT", socketServer.getPort());
            }
            else {
                // Failure to open is reported through the shared error object as code -1.
                error.setError(-1);
            }
        } while (false);

        return result;
    }


    /**
     * Used to display status information in the Tool Instance Panel layout status.
     * @return A status string, or null when the server is not open.
     */
    @Override
    public String getStatusLabel() {
        String desc = null;

        // Shows the port the server reports, for example "Port 8080", and stays null while closed.
        if (socketServer.isOpen()) {
            desc = "Port " + socketServer.getPort();
        }
        return desc;
    }

    /**
     * Opens the local server if it is not already open.
     * @return true if the server is open.
     */
    @Override
    public boolean onActivate() {
        return openServer();
    }

    /**
     * @return Returns true while the local server is open.
     */
    @Override
    public boolean isActive() {
        return socketServer.isOpen();
    }

    private boolean openServer() {
        boolean result;
        // The delegate is set again before each open. The host and port are left as previously
        // configured.
        if (!socketServer.isOpen()) {
            socketServer.setDelegate(this);
            result = socketServer.open();
        }
        else {
            result = true;
        }
        return result;
    }


    /**
     * Restarts the server when connected, otherwise closes the server and all open sockets.
     */
    @Override
    public void onReset() {
        boolean success;

        // While connected, only the server is reopened and live tunnels are kept. Otherwise every
        // tunnel is torn down.
        if (getTool().isConnected()) {
            success = openServer();
            if (!success) {
                log(Level.INFO, "Reset Failed: Unable to restart server");
            }
        }
        else {
            socketServer.close();
            for (MQCSocket socket : sockets.values()) {
                // The delegate is cleared before closing, so this close cannot deliver a
                // disconnect event to _SocketHandler, which would otherwise try to remove the
                // socket and send a remote close.
                socket.setDelegate(null);
                socket.close();
                log(Level.INFO, "Socket Close [SocketId=" + socket.getId() + "Port=" + socket.getPort() + "Trigger=Reset] OK.");
            }
            // The map is cleared once after the loop instead of removing each entry while
            // iterating.
            sockets.clear();
        }
    }


    @Override
    public void onClose() {
        // Performs the same teardown as onReset does when not connected.
        socketServer.close();
        for (MQCSocket socket : sockets.values()) {
            socket.setDelegate(null);
            socket.close();
            log(Level.INFO, "Socket Close [SocketId=" + socket.getId() + "Port=" + socket.getPort() + "Trigger=Close] OK.");
        }
        sockets.clear();
    }


    /**
     * Removes the socket from the map first, so later getSocket lookups miss it. It then detaches
     * the delegate, closes the socket, and drops the tool's id-to-instance mapping.
     */
    final void removeSocket(MQCSocket socket, String cause) {
        int socketId = socket.getId();
        sockets.remove(socketId);
        log(Level.FINE, "Socket Remove [SocketId=" + socketId + ", Count=" + sockets.size() + "] OK");
        socket.setDelegate(null);
        socket.close();
        ((MQCTunnelTool) getTool()).removeSocketInstanceMapping(socketId);
        log(Level.INFO, "Socket Close [SocketId=" + socket.getId() + "Port=" + socket.getPort() + "Trigger=" + cause + "] OK.");
    }


    @Override
    public void serverSocketEvent(MQCSocketServer server, int portEvent) {
        MQCSocket socket;
        boolean isGood = false;

        // 2: a connection is pending acceptance
        if (portEvent == 2) {
            MQCGenericInfo openInfo;
            MQCGenericInfo openResultInfo;
            log(Level.FINER, "Accept Pending");
            // accept can return null, and the loop then exits with nothing to close.
            socket = server.accept();

            do {
                int status;

                if (socket == null) {
                    break;
                }
                log(Level.FINE, "Socket Accept...");

                // Create a new socket on the host
                openInfo = new MQCGenericInfo();
                openResultInfo = new MQCGenericInfo();
                openInfo.setAttributeString("TYPE", "open");
                openInfo.setAttributeString("HOST", getParameterManager().getParamValue("TARGET-HOST"));
                openInfo.setAttributeInt("PORT", getParameterManager().getParamValueAsInt("TARGET-PORT"));
                openInfo.setAttributeBool("ZIP", true);

                log(Level.FINE, "Send Open Request...");
                status = getTool().sendServiceRequest("Socket", openInfo,
                        openResultInfo);
                log(Level.FINE, "Send Open Request " + ((status == 0) ? "OK" : "Failed"));
                // A status of 0 only means the request was delivered. The result's STATUS
                // attribute carries the remote side's answer.
                if (status == 0) {
                    if (openResultInfo.getAttributeInt("STATUS") != 0) {
                        log(Level.INFO, "Accept Socket Failed: Socket Refused");
                        break;
                    }

                    // Register the local socket before sending the start message.
                    int socketId = openResultInfo.getAttributeInt("ID");
                    // An id of 0 is treated as invalid and closes the accepted socket.
                    if (socketId == 0) {
                        log(Level.INFO, "Accept Socket Failed: Invalid Socket ID");
                        break;
                    }


                    openResultInfo.getAttributeBool("ZIP");

                    // Notify the remote end that the local socket is ready to communicate
                    socket.setId(socketId);
                    addSocket(socket);
                    socket.setDelegate(new _SocketHandler(this));
                    MQCGenericInfo startInfo = new MQCGenericInfo();
                    MQCGenericInfo startResultInfo = new MQCGenericInfo();
                    startInfo.setAttributeString("TYPE", "start");
                    startInfo.setAttributeInt("ID", socketId);
                    log(Level.FINER, "Send Start Request [Id=" + socketId + "]...");
                    status = getTool().sendServiceRequest("Socket", startInfo,
                            startResultInfo);
                    log(Level.FINE, "Send Start Request [Id=" + socketId + "] " + ((status == 0) ? "OK" : "Failed"));
                    if (status == 0) {
                        // status is reused to hold the remote STATUS, so the log shows the refusal
                        // code.
                        if ((status = startResultInfo.getAttributeInt("STATUS")) == 0) {
                            isGood = true;
                            log(Level.INFO, "Socket Open [SocketId=" + socketId + ", Port=" + socket.getPort() + "] OK");
                        } else {
                            log(Level.INFO, "Accept Socket Failed: Start Request refused (Status=" + status + ")");
                        }
                    } else {
                        log(Level.INFO, "Accept Socket Failed: Start Request failed (Status=" + status + ")");
                    }
                }
                else {
                    log(Level.INFO, "Accept Socket Failed: Open Request refused (Status=" + status + ")");
                }
            } while (false);

            // Any path that leaves isGood false closes the accepted local socket.
            if (socket != null && !isGood){
                socket.close();
                log(Level.FINE, "Accept Socket [SocketId=" + socket.getId() + ", Port=" + socket.getPort() + "] Closed");
            }
        }
    }


    /**
     * One handler is created per accepted socket. Its info object is reused for every read, so the
     * DATA buffer and ID are allocated only once.
     */
    static class _SocketHandler implements MQCSocketDelegate {
        private MQCGenericInfo info;
        private MQCTunnelToolInstance tunnel;

        _SocketHandler(MQCTunnelToolInstance handler) {
            this.tunnel = handler;
            this.info = new MQCGenericInfo();
        }

        @Override
        public void socketEvent(MQCSocket socket, int portEvent) {
            boolean shouldClose = false;
            int status;

            do {
                int readResult;
                // 2: data is ready to be read, 3: the socket was disconnected
                if (portEvent == 2) {
                    // A read event while the tunnel reports not open closes the local socket
                    // instead of forwarding.
                    if (!tunnel.isOpen()) {
                        tunnel.log(Level.INFO, "SocketHandler[SocketId="
                                + socket.getId() + ", Local] Error: No Connection");
                        shouldClose = true;
                        break;
                    }
                    // On the first read, a data buffer of 51200 bytes is created and stored with
                    // the socket id. Later reads reuse it.
                    MQCData data = info.getAttributeData("DATA");
                    if (data == null) {
                        data = new MQCData();
                        data.ensureCapacity(51200);
                        info.setAttributeData("DATA", data);
                        info.setAttributeInt("ID", socket.getId());
                    }
                    try {
                        // The buffer is reset before each read. The size is set only when read
                        // returns more than 0 bytes, so end of stream (-1) leaves nothing to send.
                        data.reset();
                        readResult = socket.getInputStream().read(data.getBuffer(), 0,
                                data.getBufferSize());
                        if (readResult > 0) {
                            data.setDataSize(readResult);
                        }
                    }
                    catch (IOException e) {
                        tunnel.log(Level.INFO, "SocketHandler[SocketId="
                                + socket.getId() + ", Local] Read Failed: " + e.getMessage());
                    }
                    // Only non-empty chunks are forwarded. A send failure closes the local socket.
                    if (data.getDataSize() > 0) {
                        status = tunnel.getTool().sendServiceData("Socket", info);
                        if (status != 0) {
                            tunnel.log(Level.INFO, "SocketHandler[SocketId="
                                    + socket.getId()
                                    + ", Local] Send Service Data Failed [Status=" + status + "]");
                            shouldClose = true;
                        }
                    }
                    else {
                        tunnel.log(Level.INFO, "SocketHandler[SocketId="
                                + socket.getId() + ", Local] Read Failed: No Data");
                    }
                } else if (portEvent == 3) {
                    int socketId = socket.getId();

                    tunnel.log(Level.FINER, "Close Socket [Id=" + socketId + "] (Local)...");

                    // A socket missing from the map has already been removed, for example by a
                    // remote close through processServiceSocketData, so the remote side is not
                    // told again.
                    if (tunnel.getSocket(socketId) == null) {
                        tunnel.log(Level.INFO, "Socket Close [Id=" + socketId
                                + ", Type=Local] Failed: Socket does not exist");
                    } else {
                        // The socket is removed locally before the remote side is notified. If the
                        // tunnel is not open, the remote close is skipped.
                        tunnel.removeSocket(socket, "Local");
                        if (!tunnel.isOpen()) {
                            tunnel.log(Level.INFO, "Socket Close [Id=" + socketId
                                    + ", Type=Local] Failed: No Connection");
                        } else {
                            tunnel.log(Level.FINE, "Socket Close [Id=" + socketId + ", Type=Local]...");

                            // This local info shadows the handler's field, so the shared DATA
                            // buffer is not sent with the close message.
                            MQCGenericInfo info = new MQCGenericInfo();
                            info.setAttributeString("TYPE", "close");
                            info.setAttributeInt("ID", socketId);
                            // The close goes out with sendServiceData, which takes no result
                            // object, so no reply is checked beyond the send status.
                            status = tunnel.getTool().sendServiceData("Socket", info);
                            if (status != 0) {
                                tunnel.log(Level.INFO, "Socket Close [Id=" + socketId
                                        + ", Type=Local] Failed (Status=" + status + ")");
                            }
                        }
                    }

                    tunnel.log(Level.FINE, "Close Socket [Id=" + socketId + "] (Local) Done.");
                }
            } while (false);
            // Closing happens after the loop, so every break path that set shouldClose ends here.
            if (shouldClose) {
                socket.close();
            }
        }
    }


    //=====================================
    //======== Service Data Handlers ======
    //=====================================

    public boolean processServiceSocketData(int socketId, String action, MQCData data) {
        boolean shouldClose = false;
        boolean accepted = false;

        do {
            MQCSocket socket;

            if ((socket = getSocket(socketId)) == null) {
                break;
            }
            accepted = true;
            if (data != null && data.getDataSize() > 0) {
                try {
                    // Writes the payload from its own offset and size, then flushes so the bytes
                    // reach the local peer without waiting for more.
                    socket.getOutputStream().write(data.getBuffer(), data.getDataOffset(),
                            data.getDataSize());
                    socket.getOutputStream().flush();
                } catch (IOException e) {
                    // A write failure closes the local socket.
                    shouldClose = true;
                    log(Level.INFO, "SocketHandler[SocketId="
                            + socket.getId() + ", Remote] Data Write Error: " + e.getMessage());
                }
            } else if ("close".equalsIgnoreCase(action)) {
                removeSocket(socket, "Remote");
            }
            if (shouldClose) {
                socket.close();
            }
        } while (false);

        return accepted;
    }


    //==============================
    //======== Support Only ========
    //==============================

    private void addSocket(MQCSocket socket) {
        // Registering with the tool lets it route incoming service data by id to this instance.
        int socketId = socket.getId();
        sockets.put(socketId, socket);
        ((MQCTunnelTool) getTool()).addSocketInstanceMapping(socketId, this);
        log(Level.FINE, "Socket Add [SocketId=" + socketId + ", Count=" + sockets.size() + "] OK");
    }


    private MQCSocket getSocket(int socketId) {
        return sockets.get(socketId);
    }


    /**
     * Removes the map entry and logs it. The socket is not closed and the tool mapping is left in
     * place.
     */
    private void dropSocket(int socketId) {
        sockets.remove(socketId);
        log(Level.FINE, "Socket Remove [SocketId=" + socketId + ", Count=" + sockets.size() + "] OK");
    }
}
