package com.ixroren.mqc.core.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

/**
 * Stream view over the socket's buffered input. Data is pulled in chunks of up to the buffer size
 * and handed out from the internal buffer. All buffer state is changed only while holding lock.
 */
final class MQCSocketInputStream extends InputStream {
    /** Socket **/
    private MQCSocket socket;

    /** Buffer **/
    private byte[] buffer = new byte[46080];

    /** Buffer length **/
    private int bufferLength = 0;

    /** Buffer position **/
    private int bufferPos = 0;

    /** Lock object **/
    private final Object lock = new Object();

    /** Constructor **/
    MQCSocketInputStream(MQCSocket its) {
        socket = its;
    }

    /**
     * Wait for data
     * @return true if data is available
     */
    public final boolean waitForData2() {
        // Fills the buffer only when it is empty and returns true whenever bytes are buffered. End
        // of stream or an I/O error closes the whole socket and returns false.
        boolean dataOK = false;

        synchronized (lock) {
            if (bufferLength == 0) {
                InputStream bi = socket.bufferedInput;
                try {
                    // Blocks until the underlying stream delivers at least one byte or ends.
                    int read = bi.read(buffer, 0, buffer.length);
                    if (read == -1) {
                        MQCSocket.logger.log(Level.FINE, "waitForData() Error: data == -1");
                        socket.close();
                    } else {
                        dataOK = true;
                        bufferLength = read;
                        bufferPos = 0;
                    }
                } catch (IOException ex) {
                    MQCSocket.logger.log(Level.FINE, "waitForData() "
                            + socket.describe(null) + "Error: " + ex.getMessage());
                    socket.close();
                }
            } else {
                dataOK = true;
            }
        }

        return dataOK;
    }

    /**
     * Reads from buffer and writes to byte array
     * 
     * @param b
     *            buffer to be read
     * @param off
     *            offset to read from
     * @param len
     *            no of bytes to be read
     * @return actual bytes read
     */
    public final int read(byte[] b, int off, int len) {
        // Returns -1 when nothing could be buffered, which callers read as end of stream.
        // Otherwise it returns at most the bytes left in the current chunk, which may be fewer
        // than len.
        int ret = (-1);

        if (b == null) {
            throw new NullPointerException();
        } else if (off < 0 || len < 0 || len > b.length - off) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            ret = 0;
        } else {
            synchronized (lock) {
                // wait for data if nothing is buffered..
                if (bufferLength == 0) {
                    // The lock is reentrant, so the nested synchronized block in waitForData2 does
                    // not deadlock.
                    waitForData2();
                }

                // read data
                if (bufferLength > 0) {
                    int avail = bufferLength - bufferPos;
                    ret = Math.min(avail, len);
                    System.arraycopy(buffer, bufferPos, b, off, ret);
                    bufferPos += ret;
                    // Once the chunk is drained, both indexes reset so the next read refills from
                    // the start.
                    if (bufferPos == bufferLength) {
                        bufferLength = 0;
                        bufferPos = 0;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Read
     * 
     * @return value read
     */
    public final int read() {
        int ret = (-1);
        byte[] buf = new byte[1];
        buf[0] = 0;

        int read = read(buf, 0, buf.length);
        if (read == 1) {
            // Masking to 0..255 keeps a byte of 0xFF from being mistaken for -1 (end of stream).
            ret = buf[0] & 0xFF;
        }

        return ret;
    }

    /**
     * @return available number of bytes
     */
    public final int available() {
        // Counts only bytes already buffered and never triggers a socket read.
        int avail = bufferLength - bufferPos;

        return avail;
    }

    /**
     * Closes the input stream
     */
    public final void close() {
        socket.close();
    }
}
