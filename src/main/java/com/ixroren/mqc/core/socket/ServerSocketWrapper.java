/*
 * Listens on one local TCP port and turns accepted connections into ClientSocket objects adopted
 * through openExisting without SSL. open binds the socket and, if a listener was set beforehand,
 * starts a ServerRunner. That runner keeps the one accepted ClientSocket in the package field
 * connection and then fires EVENT_DATA repeatedly until accept hands it out and clears the field.
 * Without a runner, accept blocks on the server socket directly. close stops the runner by flag
 * and closes the server socket, which breaks a blocked accept.
 */
package com.ixroren.mqc.core.socket;

import com.ixroren.mqc.util.TextUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Logger;

/** Individual ServerSocket, wrapped by server
 *
 */
public final class ServerSocketWrapper

{

	/** Local Log. */
	static final Logger LOGGER = Logger.getLogger ( "com.ixroren.mqc.SocketServer" );

	/** The attached Server Socket. */
	private ServerSocket serverSocket = null;

	/** Listener. */
	private ServerEventListener listener = null;

	/** incoming connection. */
	ClientSocket connection = null;

	/** Port. */
	private int port = 0;

	/** Bind Address. */
	private String bindAddress = null;

	/** Is open ? */
	private boolean open = false;

	/** Waiter. */
	private ServerRunner acceptor = null;

	/** Sync. */
	private final Object lock = new Object ( );

	/** Set Callback Delegate. */
	public final void setListener ( final ServerEventListener listener )
	{

		this.listener = listener;

	}

	/** Get Callback Delegate. */
	public final ServerEventListener getListener ( )
	{

		return listener;

	}

	/** Set port. */
	public final void setPort ( final int port )
	{

		this.port = port;

	}

	/** Get port. */
	public final int getPort ( )
	{

		return port;

	}

	/** Set bindAddress.
	 * Blank means 127.0.0.1.
	 */
	private void setBindAddress ( final String bindAddress )
	{

		this.bindAddress = bindAddress;

	}

	/** Get bindAddress. */
	public final String getBindAddress ( )
	{

		return bindAddress;

	}

	/** Set open, after open.
	 * @param open open
	 */
	private void setOpen ( final boolean open )
	{

		this.open = true;

	}

	/** Is open ? */
	public final boolean isOpen ( )
	{

		return open;

	}

	/** Open & Bind Socket.
	 *
	 */
	public final boolean open ( )
	{

		boolean opened = false;

		synchronized ( lock )
		{
			if ( open == false )
			{
				try
				{
					final int iPort = this.port;

					// A blank bind address is replaced by the loopback address and stored back, so
					// by default only local clients can connect.
					if ( TextUtil.isBlank ( bindAddress ) )
						bindAddress = "127.0.0.1";

					// The backlog is 50 pending connections. Port 0 asks the system for any free
					// port.
					final ServerSocket socket = new ServerSocket
					( iPort, 50, InetAddress.getByName ( bindAddress ) );
					final int localPort;

					this.serverSocket = socket;
					localPort = socket.getLocalPort ( );
					// The requested port is replaced by the bound one. For example, port 0 becomes
					// the port the system assigned, so getPort returns a usable number after open.
					this.port = localPort;
					this.open = true;

					// The runner starts only if a listener was set before open. Setting a listener
					// later starts no runner.
					if ( listener != null )
					{
						this.acceptor = new ServerRunner ( this );
						this.acceptor.start ( );
					}

					opened = true;
				}
				catch ( final IOException e )
				{
					e.printStackTrace ( );
				}
			}

		}

			if ( opened )

				LOGGER.fine ( "Open [Port=" + port + "] OK" );

			else

				LOGGER.info ( "Open [Port=" + port + "] Failed" );

		return opened;

	}

	/** Get a Socket.
	 *
	 */
	public final ClientSocket accept ( )
	{

		final ClientSocket connection;

		synchronized ( lock )
		{
			// A connection already taken by the runner is handed out first and cleared, so it is
			// not returned twice. Otherwise this call blocks in acceptSocket.
			if ( this.connection != null )
			{
				connection = this.connection;
				this.connection = null;
			}
			else
				connection = acceptSocket ( );

		}

		return connection;

	}

	/** Close Socket.
	 */
	public final void close ( )
	{

		LOGGER.fine ( "Close [Port=" + port + "]..." );

		synchronized ( this )
		{
			if ( open )
			{
				// acceptor.stop only sets a flag. A runner blocked in accept wakes when the server
				// socket is closed below, because its accept then throws, and open being false
				// keeps that failure out of the log.
				open = false;

				if ( acceptor != null )
				{
					final ServerRunner acceptor = this.acceptor;
					this.acceptor = null;

					acceptor.stop ( true );
				}

				if ( serverSocket != null )
				{
					final ServerSocket socket = this.serverSocket;
					this.serverSocket = null;

					try
					{
						socket.close ( );
					}
					catch ( final IOException ioe )
					{
					}

				}

				LOGGER.fine ( "Close [Port=" + port + "] OK" );
			}
		}

	}

	/** Actually accept incoming socket.
	 */
	final ClientSocket acceptSocket ( )
	{

		ClientSocket incoming = null;

		synchronized ( lock )
		{
			if ( serverSocket != null )

				try
				{
					// This blocks while holding lock until a client connects, so accept and open
					// calls from other threads wait meanwhile.
					final Socket acceptedSocket = serverSocket.accept ( );

					if ( acceptedSocket != null )
					{
						final ClientSocket incoming2 = new ClientSocket ( );

						// A connection that fails to adopt leaves incoming null, so callers get
						// null on any failure.
						if ( incoming2.openExisting ( acceptedSocket, null ) )
							incoming = incoming2;
					}

				}
				catch ( final IOException ioe )
				{
					if ( open ) // else : normal, due to close
						LOGGER.finer ( "WaitForSocket Failed: " + ioe.getMessage ( ) );
				}

		}

		return incoming;

	}

}
