/*
 * Feeds the listener of one ClientSocket from a background thread. While the owner is connected,
 * the thread waits for buffered input and then sends EVENT_DATA. The listener is expected to read
 * from the owner's input stream. A failed wait closes the owner, which ends the loop.
 */
package com.ixroren.mqc.core.socket;

import java.util.logging.Level;

/** Background task for SocketEventListener.
 *
 */
final class SocketRunner extends Thread
{

    /** the owner. */
    private ClientSocket owner = null;

    /** Constructor.
     */
    SocketRunner ( final ClientSocket owner )
    {

        super ( );

        this.owner = owner;

    }

    /** Main Implementation.
     */
    @Override
    public final void run ( )
    {

        setName ( this.getClass ( ).getName ( ) );
        ClientSocket.LOGGER.log ( Level.FINER, "Runner Start " + owner.describe ( null ) + " OK" );

        while ( owner.isConnected ( ) )
            if ( owner.input.waitForData2 ( ) )
            {
                final SocketEventListener listener;

                listener = owner.getListener ( );

                if ( listener != null )
                    listener.onEvent ( owner, SocketEventListener.EVENT_DATA );

                try
                {
                    // If the listener left bytes unread, the thread pauses 250 ms and then reports
                    // the same data again. Any interruption during the pause is ignored.
                    if ( owner.input.available ( ) > 0 )
                    {
                        ClientSocket.LOGGER.fine ( "Data Left => Wait a bit" );

                        Thread.sleep ( 250 );
                    }

                }
                catch ( final Throwable t )
                {
                }

            }

        ClientSocket.LOGGER.log ( Level.FINE, "Runner Stop " + owner.describe ( null ) + "OK" );

    }

}
