package com.ixroren.mqc.core.socket;

/** a Low Level Server Runner.
 *
 */
final class ServerRunner extends Thread
{

	/** Stop requested ? */
	private boolean stopRequested = false;

	/** Delegate. */
	private ServerSocketWrapper server = null;

	/** Constructor.
	 */
	ServerRunner ( final ServerSocketWrapper server )
	{

		super ( );

		this.server = server;

	}

	/** Request a stop.
	 * Is not immediate, will but stop as soon as someone connects.
	 */
	public final void stop ( final boolean immediate )
	{

		stopRequested = true;

	}

	/** Main Task.
	 * Just Notify about ready incoming connections and the end of the listening.
	 */
	@Override
	public final void run ( )
	{

		ServerSocketWrapper.LOGGER.finer ( "Runner Start OK" );

		try
		{
			// Runs until the server closes, a stop is requested or the listener is removed. The
			// stop flag is checked only between passes, so a thread blocked in accept stays there
			// until a client connects or the socket is closed.
			while ( server.isOpen ( ) )
				if ( stopRequested == false )
				{
					final ServerEventListener listener = server.getListener ( );

					if ( listener == null )
						break;

					ServerSocketWrapper.LOGGER.finer ( "Accepting Socket" );

					if ( server.connection == null )
					{
						// The accepted socket is parked in server.connection until
						// ServerSocketWrapper.accept takes it; until then each pass fires
						// EVENT_DATA instead of accepting again.
						server.connection = server.acceptSocket ( );
					}
					else
						listener.onEvent ( server, ServerEventListener.EVENT_DATA );

				}
				else
					break;

		}
		catch ( final Throwable t )
		{
			// Any failure ends the runner for good; it is not restarted.
			t.printStackTrace ( );
		}

		ServerSocketWrapper.LOGGER.finer ( "Runner Stop OK" );

	}

}
