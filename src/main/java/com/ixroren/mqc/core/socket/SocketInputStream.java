/*
 * Buffers socket input in a fixed array and serves reads from it, refilling from the owner's
 * current bufferedInput only when the array is empty. waitForData2 does the refill and closes the
 * owner on end of stream or on any IOException. Both the blocking read calls and the owner's
 * SocketRunner call it, and one lock guards the length and position shared between them. close
 * closes the whole socket rather than only this stream.
 */
package com.ixroren.mqc.core.socket;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

/** Implementation for Client Socket Stream.
 *
 */
final class SocketInputStream extends InputStream

{

    /** Buffer Length. */
    private static final int BUFFER_SIZE = 1024 * 45;

    /** Parent Socket. */
    private ClientSocket owner = null;

    /** Receiver Buffer. */
    private byte[] buffer = new byte [ BUFFER_SIZE ];

    /** Data on mBuffer ? */
    private int mBufferLength = 0;

    /** Position in mBuffer. */
    private int mBufferPos    = 0;

    /** Sync of Length and Pos. */
    private final Object lock = new Object ( );

    /** Constructor. */
    SocketInputStream ( final ClientSocket owner )
    {

        super ( );

        this.owner = owner;

    }

    /** Read socket buffer IO. */
    public final boolean waitForData2 ( )
    {

        // The method returns false only when a refill was attempted and failed. A buffer that
        // still holds unread bytes counts as data at once.
        boolean receivedData = true;

        synchronized ( lock )
        {
            if ( mBufferLength == 0 )
            {
                final InputStream bufferedInput = owner.bufferedInput;

                int data = 0;

                try
                {
                    // This blocks until at least one byte arrives, end of stream, or a timeout. At
                    // most the buffer size of 46080 bytes is read.
                    data = bufferedInput.read ( buffer, 0, buffer.length );

                    // End of stream closes the owner. The buffer stays empty, so read then returns
                    // -1.
                    if ( data == -1 )
                    {
                        receivedData = false;

                        // Failed
                        ClientSocket.LOGGER.log ( Level.FINE, "waitForData() Error: data == -1" );

                        owner.close ( );
                    }
                    else
                    {
                        mBufferLength = data;
                        mBufferPos    = 0;
                    }
                }
                catch ( final IOException ioe )
                {
                    receivedData = false;

                    ClientSocket.LOGGER.log ( Level.FINE, "waitForData() " + owner.describe ( null ) + "Error: " + ioe.getMessage ( ) );

                    owner.close ( );
                }

            }
            else
                receivedData = true;
        }

        return receivedData;

    }

    /** Overrides read from InputStream. */
    @Override
    public final int read ( final byte[] b, final int off, final int len )
    {

        if ( b == null )
        {
            throw new NullPointerException ( );
        }
        // These argument checks follow the InputStream contract, and a zero length returns 0
        // without touching the socket.
        if ( off < 0 || len < 0 || len > b.length - off )
        {
            throw new IndexOutOfBoundsException ( );
        }
        else if ( len == 0 )
        {
            return 0;
        }

        int returnValue = -1;

        synchronized ( lock )
        {
            if ( mBufferLength == 0 )
            {
                // An empty buffer triggers a blocking refill. If the refill fails, the length
                // stays 0 and the method returns -1.
                waitForData2 ( );
            }

            if ( mBufferLength > 0 )
            {
                final int _remOfLength = mBufferLength - mBufferPos;
                // The call copies at most what is left in the buffer, even if the caller asked for
                // more. For example, with 100 bytes buffered and len 30, four calls return 30, 30,
                // 30 and 10.
                final int _actual      = Math.min ( _remOfLength, len );

                System.arraycopy ( buffer, mBufferPos, b, off, _actual );

                mBufferPos += _actual;

                // When the last byte is consumed, both counters reset to zero, so the next call
                // refills from the socket.
                if ( mBufferPos == mBufferLength )
                {
                    mBufferPos    = 0;
                    mBufferLength = 0;
                }

                returnValue = _actual;
            }
        }

        return returnValue;

    }

    /** Implements abstract Method read from  InputStream overriding the original one. */
    @Override
    public final int read ( )
    {

        final byte[] buf     = new byte [ 1 ];
        final int    counter = read ( buf, 0, 1 );

        // The mask turns the signed byte into the 0 to 255 range, so a byte value of -1 is
        // returned as 255 and cannot be confused with end of stream.
        return counter == 1 ? buf [ 0 ] & 0xFF : -1;

    }

    /** Overrides available from InputStream.
     *
     *  Returns the bytes left in the receive buffer, without synchronization.
     * */
    @Override
    public final int available ( )
    {

        // For example, after 30 of 100 buffered bytes are read this returns 70. It never blocks,
        // and it returns 0 when the buffer is empty.
        return mBufferLength - mBufferPos;

    }

    /** Overrides close from InputStream, closing the attached socket.
     *
     */
    @Override
    public final void close ( )
    {

        // Closing this stream closes the owning ClientSocket, including its output side, and may
        // send EVENT_CLOSE.
        owner.close ( ); // close attached Socket

    }

}
