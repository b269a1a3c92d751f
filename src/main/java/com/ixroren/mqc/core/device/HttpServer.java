package com.ixroren.mqc.core.device;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.socket.ClientSocket;
import com.ixroren.mqc.core.socket.ServerEventListener;
import com.ixroren.mqc.core.socket.ServerSocketWrapper;

import java.io.File;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Represents the HTTP server class. Local files can be registered to get a URL referencing them.
 */
public final class HttpServer implements ServerEventListener {

    private static final Logger log = Logger.getLogger("com.ixroren.mqc.MQCHttpServer");

    private ServerSocketWrapper server = new ServerSocketWrapper();
    private HashMap files = new HashMap();

    private boolean startServer() {
        return this.server.open();
    }

    /**
     * Stop the server.
     */
    private void stopServer() {
        this.server.close();
    }

    /**
     * Register file and get a local URL referencing the registered file.
     *
     * @param fullPath Path to the file.
     * @return URL address referencing the registered file.
     */
    private String registerFile(String fullPath) {
        File file = new File(fullPath);
        String key = Integer.toString(file.hashCode());
        files.put(key, file);
        return "http://localhost:" + this.server.getPort() + "/" + key;
    }

    private File takeFile(String key) {
        return (File)files.remove(key);
    }

    /**
     * Handle server's socket event
     * @param srvSocket Server socket
     * @param eventCode Event code
     */
    @Override
    public final void onEvent(ServerSocketWrapper srvSocket, int eventCode) {
        ClientSocket clientSocket = this.server.accept();
        pollConnection(clientSocket);
    }


    private static void pollConnection(ClientSocket clientSocket) {
        new MQCData();
        clientSocket.close();
    }

}
