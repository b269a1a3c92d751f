/*
 * Wraps one TCP connection, plain or TLS, behind a fixed pair of streams and an optional event
 * listener. A connection comes either from open(host, port) or from openExisting with an already
 * accepted socket. Both record the endpoint, apply the stored timeout and keep-alive, mark the
 * object connected and start a SocketRunner thread if a listener is set. getInputStream and
 * getOutputStream always return the same SocketInputStream and SocketOutputStream objects, which
 * read the bufferedInput and bufferedOutput fields on every call, so enableSSL can swap those
 * fields under lock. close flushes, closes the socket together with retired streams and reports
 * EVENT_CLOSE.
 */
package com.ixroren.mqc.core.socket;

import com.ixroren.mqc.core.impl.net.MQCSSLManager;
import com.ixroren.mqc.util.log.MQCFormatter;
import com.ixroren.mqc.util.IPAddressUtil;
import com.ixroren.mqc.util.IntegerUtil;
import com.ixroren.mqc.util.MQCSocketUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/** Wrapper for Client Sockets.
 *
 * Provides listener-based events for an open connection,
 * notifications are reported in a derived Thread.
 * Implementation provides also plain-IO.
 *
 */
public final class ClientSocket
{
    /** Local Logger. */
    static final Logger LOGGER = Logger.getLogger ( "com.ixroren.mqc.Socket" );

    /** Socket. */
    private Socket socket = null;

    /** SSL Socket. */
    private SSLSocket sslSocket = null;

    /** Input Stream. */
    SocketInputStream input   = null;

    /** Output Stream. */
    private SocketOutputStream output = null;

    /** Callback. */
    private SocketEventListener listener = null;

    /** Are we connected ? */
    private boolean connected = false;

    /** Remote Host. */
    private String  remoteHost = null;

    /** Remote Port. */
    private int     remotePort = 0;

    /** Local Port. */
    private int     localPort  = 0;

    /** Socket Name ( for info & logging ). */
    private String  name = null;

    /** Session ID ( Set by user, used in logging ). */
    private int sessionId = 0;

    /** Underlying Buffered InternalInputStream. */
    InputStream bufferedInput = null;

    /** Underlying Buffered InternalOutputStream. */
    OutputStream bufferedOutput = null;

    /** Background Runner. */
    private SocketRunner runner = null;

    /** I/O Timeout. */
    private int timeout = 0;

    /** List for old Streams and Sockets. */
    private List retiredStreams = new ArrayList ( );

    /** SSL mode flag passed to the client socket factory. */
    private Boolean sslMode = false;

    /** Sync. */
    private final Object lock = new Object ( );

    /** Constructor. */
    public ClientSocket ( )

    {

        // The identity hash is the default session ID, so log lines from different sockets differ
        // even if setSessionId is never called.
        sessionId = hashCode ( );

        // Both stream wrappers are created once and keep a reference back to this object. They
        // look up bufferedInput and bufferedOutput on each call, so they follow any swap made
        // later by enableSSL.
        input = new SocketInputStream  ( this );
        output = new SocketOutputStream ( this );


    }

    /** Set Timeout. */
    public final void setTimeout ( final int timeout )
    {

        // The value is kept so that open and openExisting apply it to sockets made later. Zero
        // means reads block without limit. With a nonzero value, a read that times out throws
        // SocketTimeoutException, an IOException, which SocketInputStream handles by closing the
        // connection.
        this.timeout = timeout;

        if ( socket != null )
            try
            {
                socket.setSoTimeout ( timeout );
            }
        catch ( final Exception e )
            {
                // A failure here is only logged, and the stored value is still used on the next
                // open.
                LOGGER.info ( "setTimeout Failed : " + e.getMessage ( ) );
            }

    }

    /** Get Timeout. */
    private int getTimeout ( )
    {

        return timeout;

    }

    /** Set session ID ( for logging and info purposes ). */
    public final void setSessionId ( final int sessionId )
    {

        this.sessionId = sessionId;

    }

    /** Get session ID. */
    public final int getSessionId ( )
    {

        return sessionId;

    }

    /** Set Name ( for logging & info purposes ). */
    public final void setName ( final String name )
    {

        this.name = name;

    }

    /** Get Name. */
    private String getName ( )
    {

        return name;

    }

    /** Set Callback Delegate. */
    public final void setListener ( final SocketEventListener listener )
    {

        this.listener = listener;

        // Set before connecting, this does nothing and the open call starts the runner later. Set
        // while connected, it starts the thread at once. A replacement listener starts no second
        // thread, and the running thread picks up the new listener because it calls getListener
        // for each event.
        startRunner ( );

    }

    /** Get Callback Delegate. */
    public final SocketEventListener getListener ( )
    {

        return listener;

    }

    /** Are we connected ? */
    public final boolean isConnected ( )
    {

        return connected;

    }

    /** Get Remote Address. */
    private String getRemoteHost ( )
    {

        return remoteHost;

    }

    /** Get Remote Port. */
    public final int getRemotePort ( )
    {

        return remotePort;

    }

    /** Get Local Port. */
    private int getLocalPort ( )
    {

        return localPort;

    }

    /** Get underlying Stream. */
    public final InputStream getInputStream ( )
    {

        return input;

    }

    /** Get underlying Stream. */
    public final OutputStream getOutputStream ( )
    {

        return output;

    }

    /** Get SSL mode flag. */
    private Boolean getSslMode ( )
    {

        return sslMode;

    }

    /** Set SSL mode flag. */
    public final void setSslMode ( final Boolean sslMode )
    {

        this.sslMode = sslMode;

    }

    /** Create buffered Streams.
     *
     */
    private void wrapStreams ( final InputStream input, final OutputStream output )
    {

        // Callers first store the raw socket streams in these same fields and pass them in, so
        // after this call the fields hold only the buffered layer around them.
        bufferedInput  = new BufferedInputStream  ( input  );
        bufferedOutput = new BufferedOutputStream ( output );

    }

    /** Open native Socket.
     *
     */
    public final boolean openExisting ( final Socket socket, final SSLSocket sslSocket )
    {

        LOGGER.finer ( "Open Native..." );

        boolean opened = false;

        synchronized ( lock )
        {
            try
            {
                this.socket = socket;
                this.sslSocket = sslSocket;

                // When an SSL socket is given it supplies the streams. The plain socket is still
                // required, because the endpoint data, timeout and keep-alive below are read from
                // and set on it.
                if ( this.sslSocket != null )
                {
                    bufferedOutput = this.sslSocket.getOutputStream ( );
                    bufferedInput  = this.sslSocket.getInputStream ( );

                    wrapStreams ( bufferedInput, bufferedOutput );
                }
                else
                {
                    bufferedOutput = this.socket.getOutputStream ( );
                    bufferedInput  = this.socket.getInputStream ( );

                    wrapStreams ( bufferedInput, bufferedOutput );
                }

                connected  = true;
                // Host stays empty when the remote address is not an InetSocketAddress, and
                // describe then prints an empty Host.
                remoteHost = "";

                if ( (socket.getRemoteSocketAddress ( ) ) instanceof InetSocketAddress )

                {
                    final InetSocketAddress address;

                    address = ( (InetSocketAddress) (socket.getRemoteSocketAddress ( ) ) );

                    remoteHost = IPAddressUtil.toString ( address.getAddress ( ).getAddress ( ) );
                }

                remotePort = socket.getPort ( );
                localPort  = socket.getLocalPort ( );
                socket.setSoTimeout ( timeout );
                socket.setKeepAlive ( true );
                // startRunner is called after connected is set to true, because it starts nothing
                // while the object is unconnected.
                startRunner ( );

                opened = true;
            }
            catch ( final IOException e )
            {

                LOGGER.log ( Level.INFO, "open Native " + describe ( null ) + "Failed: " + e.getMessage ( ) );
            }

        }

        // Logging and EVENT_OPEN happen after the lock is released. EVENT_OPEN is sent only on
        // success, and the runner thread has already been started by then.
        if ( opened )
            LOGGER.log ( Level.FINE, "Open " + describe ( null ) + "OK" );
        else
            LOGGER.log ( Level.INFO, "Open " + describe ( null ) + "Failed" );

        if ( listener != null && opened )
            listener.onEvent ( this, SocketEventListener.EVENT_OPEN );

        return opened;

    }

    /** Enable SSL.
     *
     */
    public final boolean enableSSL ( final boolean clientMode )
    {

        LOGGER.log ( Level.FINER, "EnableSSL " + describe ( null ) + "..." );
        boolean couldSSL = false;

        synchronized ( lock )
        {
            // SSL can be layered on only while no listener is set, that is, before a runner thread
            // reads from the plain streams. With a listener present the method fails and leaves
            // the socket untouched.
            if ( listener == null )
            {
                final Socket socket = this.socket;

                try
                {
                    SSLSocketFactory factory = null;

                    // Client mode asks the default manager for a client factory chosen by sslMode.
                    // Server mode uses the server factory and ignores sslMode.
                    if ( clientMode )
                    {
                        final MQCSSLManager provider = MQCSSLManager.getDefault ( );
                        factory = provider.getClientSSLSocketFactory ( sslMode );
                    }
                    else
                        factory = MQCSSLManager.getDefault ( ).getServerSSLSocketFactory ( );

                    if ( factory != null )
                    {
                        final SSLSocket newSslSocket;
                        final String host = this.remoteHost;

                        // The SSL socket is layered over the connected socket with autoClose
                        // false, so closing the SSL layer leaves the underlying socket open.
                        // closeSockets closes that socket separately.
                        newSslSocket = (SSLSocket) factory.createSocket ( socket, host, this.remotePort, false );

                        newSslSocket.setUseClientMode ( clientMode );
                        newSslSocket.setSoTimeout ( timeout );

                        // Replaced socket and stream objects are not closed here. They go to
                        // retiredStreams, and closeSockets closes them together with the current
                        // socket.
                        if ( this.sslSocket != null )
                            retiredStreams.add ( this.sslSocket );

                        this.sslSocket = newSslSocket;

                        if ( this.bufferedInput != null )
                            retiredStreams.add ( this.bufferedInput );

                        this.bufferedInput = newSslSocket.getInputStream ( );

                        if ( this.bufferedOutput != null )
                            retiredStreams.add ( this.bufferedOutput );

                        this.bufferedOutput = newSslSocket.getOutputStream ( );

                        // As in open, wrapStreams replaces the raw SSL streams just stored with
                        // buffered wrappers. The public stream objects use these from their next
                        // call on.
                        wrapStreams ( this.bufferedInput, this.bufferedOutput );

                        couldSSL = true;
                    }
                    else
                    {
                        LOGGER.log ( Level.INFO, "EnableSSL " + describe ( null ) + "Failed: No SSL Socket Factory available" );
                    }
                }
                catch ( final IOException e )
                {
                    LOGGER.log ( Level.INFO, "EnableSSL " + describe ( null ) + "Failed: " + e.getMessage ( ) );
                }
            }
            else
            {
                LOGGER.log ( Level.INFO, "EnableSSL " + describe ( null ) + "Failed: Delegate already set" );
            }

        }

        if ( couldSSL )
            LOGGER.log ( Level.FINE, "EnableSSL " + describe ( null ) + "OK" );
        else
            LOGGER.log ( Level.INFO, "EnableSSL " + describe ( null ) + "Failed." );

        return couldSSL;

    }

    /** Open Socket.
     *
     */
    public final boolean open ( final String _host, final int _port )
    {

        boolean opened = false;

        LOGGER.log ( Level.FINER, "Open " + describe ( null ) + "[Host=" + _host + ", Port=" + _port + "]..." );

        synchronized ( lock )
        {
            // A second open while connected does nothing and returns false, so the current socket
            // is kept.
            if ( connected == false )

            {
                try
                {
                    // The constructor resolves the host and connects at once. It blocks until
                    // connected or throws an IOException, such as an unknown host, which is caught
                    // below.
                    socket         = new Socket ( _host, _port );
                    bufferedOutput = socket.getOutputStream ( );
                    bufferedInput  = socket.getInputStream ( );

                    wrapStreams ( bufferedInput, bufferedOutput );

                    connected  = true;
                    remoteHost = _host;
                    remotePort = _port;
                    localPort  = socket.getLocalPort ( );
                    socket.setSoTimeout ( timeout );
                    socket.setKeepAlive ( true );
                    startRunner ( );

                    opened = true;
                }
                catch ( final IOException e )
                {
                    LOGGER.info ( "open [Host=" + _host + ", Port=" + _port + "] Failed: " + e.getMessage ( ) );
                }

                // closeSockets does nothing when the socket field is null, and otherwise closes
                // whatever socket and streams are stored.
                if ( !opened )
                    closeSockets ( );
            }

        }

        if ( opened )
            LOGGER.log ( Level.FINE, "Open " + describe ( null ) + "OK" );
        else
            LOGGER.log ( Level.INFO, "Open " + describe ( null ) + "Failed" );

        if ( listener != null && opened )
            listener.onEvent ( this, SocketEventListener.EVENT_OPEN );

        return opened;

    }

    /** Close Sockets in background.
     */
    private void closeSockets ( )
    {

        if ( socket != null )
        {
            final List list = new ArrayList ( );

            final Socket socket = this.socket;
            // The field is cleared before closing, so a later close or failed open finds null and
            // skips this block.
            this.socket = null;

            list.add ( socket );

            list.add ( bufferedInput );
            list.add ( bufferedOutput );

            for ( final Object o : retiredStreams )
                list.add ( o );

            // The socket, the current buffered streams and every retired object are handed over in
            // one list, with the socket first.
            MQCSocketUtil.closeImmediately ( list );
        }

    }

    /** Close Socket.
     */
    public final void close ( )
    {

        boolean closed = false;

        LOGGER.log ( Level.FINER, "Close " + describe ( null ) + "..." );

        synchronized ( lock )
        {
            if ( connected )
            {
                // connected is cleared first, under lock. SocketRunner's loop checks isConnected,
                // so it ends after its current wait. A repeated close skips this whole block and
                // sends no second EVENT_CLOSE.
                connected = false;
                // Clearing runner lets startRunner create a fresh thread if this object is opened
                // again. The old thread is not interrupted; it leaves its loop once connected is
                // false.
                runner    = null;

                try
                {
                    // Pending buffered bytes are sent before closing. If flushing fails,
                    // SocketOutputStream.flush calls close again. That nested call returns at once
                    // because connected is already false, and this close then goes on.
                    output.flush ( );
                }
                catch ( final IOException e )
                {
                    LOGGER.log ( Level.FINER, "Close flush failed: " + e.getMessage ( ) );
                }

                closeSockets ( );

                closed = true;
            }
        }

        if ( closed )
        {

            LOGGER.log ( Level.FINE, "Close " + describe ( null ) + "OK" );

            // EVENT_CLOSE is sent outside the lock and only by the call that actually changed the
            // state.
            if ( listener != null )
                listener.onEvent ( this, SocketEventListener.EVENT_CLOSE );
        }

    }

    /** Start Runner. */
    private void startRunner ( )
    {

        // Three conditions must all hold: no runner yet, a listener, and a connection. setListener
        // and both open paths call this, so whichever of listener and connection comes second
        // starts the thread.
        if ( runner == null )
        {
            if ( listener != null )
            {
                if ( connected )
                {

                    runner = new SocketRunner ( this );

                    runner.start ( );
                }
            }
        }

    }

    /** Close socket directly.
     */
    private void closeSocket ( )
    {

        if ( socket != null )
            try
            {
                socket.close ( );
            }
        catch ( final Throwable ex )
            {
                ex.printStackTrace ( );
            }

    }

    /** Get a description.
     * @param details details
     */
    final String describe ( final String[] details )
    {

        // Fields are read without the lock. details is passed through unchanged to
        // formatAttributes, and describe(null) is used by every log line here.
        final String[] values = new String [] {

            "ID=" + IntegerUtil.toHexString ( hashCode ( ), 8, false ),
            "SID=" + sessionId,
            "NAME=" + name,
            "Host=" + remoteHost,
            "Port=" + remotePort,
            "LocalPort=" + localPort,
        };

        return MQCFormatter.formatAttributes ( values, details );

    }

}
