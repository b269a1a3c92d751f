/*
 * Drives a server's accept loop on its own thread. Each pass either blocks in waitForSocket and
 * stores the result in the server's pendingSocket, or reports event code 2 to the delegate while a
 * socket is still pending. The loop stops when the server is closed, stop is called, or the
 * delegate is null.
 */
package com.ixroren.mqc.core.net;

final class MQCSocketServerRunner extends Thread {
    // owning server
    private MQCSocketServer server = null;

    // stop requested
    private boolean stopped = false;

    MQCSocketServerRunner(MQCSocketServer its) {
        server = its;
    }

    /**
     * This only sets a flag that is read at the top of each pass, so a thread blocked in
     * waitForSocket leaves the loop only after that call returns.
     */
    public final void stop(boolean wait) {
        this.stopped = true;
    }

    @Override
    public final void run() {
        MQCSocketServer.logger.finer("Runner Start OK");

        try {
            while (server.isOpen() && !stopped) {
                MQCSocketServerDelegate delegate = server.getDelegate();
                // Without a delegate there is nobody to take pending sockets, so the runner ends
                // instead of accepting.
                if (delegate == null) {
                    break;
                }

                MQCSocketServer.logger.finer("Accepting Socket");

                // report the pending socket until it has been taken
                if (server.pendingSocket != null) {
                    // The event repeats on every pass until the delegate takes the socket and
                    // clears pendingSocket.
                    delegate.serverSocketEvent(server, 2);
                } else {
                    server.pendingSocket = server.waitForSocket();
                }
            }
        } catch (Throwable t) {
            // Any exception ends the loop, so the runner stops after printing the stack trace.
            t.printStackTrace();
        }

        MQCSocketServer.logger.finer("Runner Stop OK");
    }
}
