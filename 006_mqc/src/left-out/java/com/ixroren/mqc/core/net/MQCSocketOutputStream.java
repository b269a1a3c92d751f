package com.ixroren.mqc.core.net;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the given data to an output stream
 * 
 */

final class MQCSocketOutputStream extends OutputStream {
    /** Lock object **/
    private final Object lock = new Object();

    /** Input reference **/
    private MQCSocket socket;

    /** MQCSocketOutputStream constructor **/
    MQCSocketOutputStream(MQCSocket is) {
        socket = is;
    }

    /**
     * Writes the given data to an output stream at a given offset
     */
    public final void write(byte[] b, int off, int len) throws IOException {
        synchronized (lock) {
            OutputStream bufferedOutput = socket.bufferedOutput;
            try {
                // Any write failure closes the whole socket before the exception is rethrown, so
                // the stream cannot be used afterwards.
                bufferedOutput.write(b, off, len);
            } catch (IOException ex) {
                socket.close();
                throw ex;
            }
        }
    }

    /**
     * Close this Socket
     */
    public final void close() {
        socket.close();
    }

    /**
     * Write the specified data to the OutputStream
     */
    public final void write(int b) throws IOException {
        synchronized (lock) {
            byte[] buf = new byte[1];
            buf[0] = (byte) b;
            // The lock is reentrant, so calling the three-argument write while holding it is fine.
            write(buf, 0, 1);
        }
    }

    /**
     * Flush the OutputStream
     */
    public final void flush() throws IOException {
        synchronized (lock) {
            OutputStream bufferedOutput = socket.bufferedOutput;
            try {
                // A failed flush closes the socket and rethrows, the same as write.
                bufferedOutput.flush();
            } catch (IOException ex) {
                socket.close();
                throw ex;
            }
        }
    }
}
