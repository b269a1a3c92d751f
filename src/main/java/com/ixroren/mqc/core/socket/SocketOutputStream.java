package com.ixroren.mqc.core.socket;

import java.io.IOException;
import java.io.OutputStream;

/** Implementation for Client Socket OutputStream.
 *
 */
final class SocketOutputStream extends OutputStream

{

    /** Locking Object. */
    private final Object lock = new Object ( );

    /** Parent Socket. */
    private ClientSocket owner = null;

    /** Constructor. */
    SocketOutputStream ( final ClientSocket owner )
    {

        super ( );

        this.owner = owner;

    }

    /** Overrides write from OutputStream.
     *
     * @throws IOException if unable to write
     */
    @Override
    public final void write ( final byte[] b, final int off, final int len ) throws IOException
    {

        synchronized ( lock )
        {
            final OutputStream bufferedOutput = owner.bufferedOutput;

            try
            {
                bufferedOutput.write ( b, off, len );
            }
            catch ( final IOException e )
            {
                owner.close ( );

                throw e;
            }

        }

    }

    /** Overrides close from OutputStream, closing the attached socket.
     *
     */
    @Override
    public final void close ( )
    {

        owner.close ( );

    }

    /** Implements abstract Method write from OutputStream.
     *
     * @throws IOException if unable to write
     */
    @Override
    public final void write ( final int b ) throws IOException
    {

        synchronized ( lock )
        {
            final byte[] buf = new byte [ 1 ];

            buf [ 0 ] = (byte) b;

            write ( buf, 0, 1 );

        }

    }

    /** Implements Method flush.
     *
     * @throws IOException if unable to write
     */
    @Override
    public final void flush ( ) throws IOException
    {

        synchronized ( lock )
        {
            final OutputStream bufferedOutput = owner.bufferedOutput;

            try
            {
                bufferedOutput.flush ( );
            }
            catch ( final IOException e )
            {
                owner.close ( );

                throw e;
            }

        }

    }

}
