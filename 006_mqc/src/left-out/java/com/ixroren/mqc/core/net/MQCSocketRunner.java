/*
 * Runs on its own thread for as long as the socket reports connected, blocking in the input
 * stream's waitForData2 until bytes are buffered and then passing event code 2 to the socket's
 * delegate. When the delegate leaves buffered bytes unread, the loop pauses 250 ms before it waits
 * again.
 */
package com.ixroren.mqc.core.net;

import java.util.logging.Level;

final class MQCSocketRunner extends Thread {
    private MQCSocket socket = null;

    MQCSocketRunner(MQCSocket its) {
        socket = its;
    }

    @Override
    public final void run() {
        // The thread is named after this class so it can be picked out in thread dumps and log
        // output.
        setName(getClass().getName());
        MQCSocket.logger.log(Level.FINER, "Runner Start " + socket.describe(null) + " OK");

        // The loop is checked only between waits, so it exits after waitForData2 returns.
        while (socket.isConnected()) {
            // A false return means the read failed or hit end of stream, and waitForData2 has
            // already closed the socket.
            if (socket.inputStream.waitForData2()) {

                // notify the delegate that data has arrived
                MQCSocketDelegate delegate = socket.getDelegate();
                if (delegate != null) {
                    delegate.socketEvent(socket, 2);
                }

                // Bytes still buffered make waitForData2 return true at once on the next pass, so
                // without this sleep the loop would re-signal the delegate with no pause.
                try {
                    int avail = socket.inputStream.available();
                    if (avail > 0) {
                        MQCSocket.logger.fine("Data Left => Wait a bit");
                        Thread.sleep(250);
                    }
                } catch (Throwable t) {

                }
            }
        }

        MQCSocket.logger.log(Level.FINE, "Runner Stop " + socket.describe(null) + "OK");
    }
}
