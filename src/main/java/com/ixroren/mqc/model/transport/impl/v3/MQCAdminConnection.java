/*
 * Maintains one admin connection to a server over an SSL socket and forwards the server's
 * notifications to a listener. A host must be set before open() will run. open() connects to the
 * address in ConnectionInfo and performs a handshake: it writes a request, reads a response and,
 * if the status is 0, writes a one-byte acknowledgement. It then starts a background thread whose
 * runner reads notifications, sends back those of the acknowledgement-request type and reports
 * each type to the listener. The runner's start and stop hooks set and clear the connected flag,
 * so isConnected() follows the runner rather than the socket.
 */
package com.ixroren.mqc.model.transport.impl.v3;

import com.ixroren.mqc.model.transport.impl.net.SslConnection;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.thread.MQCThread;
import com.ixroren.mqc.util.thread.MQCThreadRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

public final class MQCAdminConnection
{
    // CONSTANTS AND TYPES

    private static final Logger logger = Logger.getLogger("com.ixroren.mqc.transport.AdminConnection");

    // FIELDS

	private String				host;
	/**
	 * One socket is reused across opens; open() closes it before each connect so that an earlier
	 * connection is dropped first.
	 */
	private	SslConnection       socket = new SslConnection();
	/**
	 * Only the runner's onStart and onStop hooks write this flag, and open() refuses to run while
	 * it is true.
	 */
	private boolean				connected;
	private boolean				keepAlive = true;
    private AdminListener       listener;
    /**
     * Set from the ConnectionInfo id before connecting, so it holds that id even when the connect
     * or handshake later fails.
     */
    private String              cid;
    private MQCThread           thread = new MQCThread();
    /**
     * A single runner instance serves every open, and its one MQCGenericInfo is used for every
     * read.
     */
    private _SocketRunner		runner = new _SocketRunner();

    // METHODS - EVENT HANDLING

    public final void setListener(AdminListener listener)
    {
        this.listener = listener;
    }

    private AdminListener getListener()
    {
        return this.listener;
    }

    public final String getCid()
    {
        return this.cid;
    }

    // METHODS - PUBLIC

    public final MQCResult setHost(String newHost)
    {
        MQCResult result = new MQCResult();

        // Any value is accepted; null makes isOpen() false again.
        this.host = newHost;

        return result;
    }

    public final String getHost()
    {
        return this.host;
    }

    public final boolean isOpen()
    {
        // "Open" here only means a host has been set; open() connects to the ConnectionInfo
        // address, not to this host.
        return this.host != null;
    }

    public final void setKeepAlive(boolean value)
    {
        this.keepAlive = value;
    }

    public final boolean isKeepAlive()
    {
        return this.keepAlive;
    }

    public final boolean isConnected()
    {
        return this.connected;
    }

    public final MQCResult open(ConnectionInfo connectionInfo)
    {
        if(!isOpen())
            return new MQCResult("ERR_NOT_OPEN", "");

        if(connected)
            return new MQCResult("ERR_ALREADY_CONNECTED", "");

        this.cid = connectionInfo.getId();

        // Dropping any previous connection first means a reconnect after close() or a failed
        // handshake starts from a fresh socket.
        this.socket.close();

        MQCResult lcResult = this.socket.connect(connectionInfo.getServerIp(), connectionInfo.getServerPort());

        if(lcResult.isSuccess())
        {
            OutputStream os = this.socket.getOutputStream();
            InputStream  is = this.socket.getInputStream();

            // Both streams are required, because the handshake writes on one and reads the reply
            // on the other.
            if(os == null || is == null)
                lcResult.setError("ERR_CONNECTION_INIT_FAILED", "Open Failed: cannot open socket to server");
            else
            {
                MQCGenericInfo request = new MQCGenericInfo();

                // build connection request

                request.setAttributeString("CID", connectionInfo.getId());
                // The request carries the connection id, IRE set to false, CTYPE set to 1 and the
                // token from ConnectionInfo.
                request.setAttributeBool("IRE",   false);
                request.setAttributeInt("CTYPE",  1);
                request.setAttributeString("TID", connectionInfo.getToken());

                // write the connection request

                if(!request.writeToStream(os))
                {
                    lcResult.setError("ERR_CONNECTION_INIT_FAILED", "Open Failed: initial request failed");
                }
                else
                {
                    logger.finest("Proto: Send Init Request OK");
                    
                    MQCGenericInfo responseInfo = new MQCGenericInfo();

                    if(!responseInfo.readFromStream(is))
                    {
                        lcResult.setError("ERR_CONNECTION_INIT_FAILED", "Open Failed: response failed");
                    }
                    else
                    {
                        logger.finest("Proto: Recv Init Response OK");
                        
                        int status = responseInfo.getAttributeInt("STATUS");

                        // Only status 0 counts as accepted; any other value fails the open, and
                        // the status appears in the message.
                        if(status == 0)
                        {
                            try
                            {
                                // The single byte 1 acknowledges the accepted response, and the
                                // runner starts only if this write and flush succeed.
                                os.write(1);
                                os.flush();
                            }
                            catch(IOException e)
                            {
                                lcResult.setError("ERR_CONNECTION_INIT_FAILED", "Open Failed: ACK Failed => " + e.getMessage());
                            }

                            if(lcResult.isSuccess())
                            {
                                // the runner's start result does not change the open result
                                startRunner();
                            }
                        }
                        else
                        {
                            lcResult.setError("ERR_CONNECTION_INIT_FAILED", "Open Failed: invalid response status (" + status + ")");
                        }
                    }
                }
            }
        }

        return lcResult;
    }

    public final void close()
    {
        if(this.socket != null)
        {
            // The runner is stopped before the socket is closed.
            stopRunner();
            this.socket.close();

            // The listener receives this notification on every close, whether or not a connection
            // was up.
            notifyStatusChange();
        }
    }
    
    private void notifyStatusChange()
    {
        // With no listener set, status changes and events are silently dropped.
        if(getListener() != null)
            getListener().onStatusChange();
    }

    private void notifyEvent(int type)
    {
        if(getListener() != null)
            getListener().onEvent(type);
    }

    // METHODS - SOCKET RUNNER

    private boolean startRunner()
    {
    	// The runner is attached again on each start because the same thread object is reused for
    	// every open.
    	this.thread.setRunner(this.runner);

        MQCResult lcResult = this.thread.start();

        return lcResult.isSuccess();
    }

    private void stopRunner()
    {
        this.thread.stop();
    }

    // INNER CLASSES

    class _SocketRunner implements MQCThreadRunner
    {
        private MQCAdminConnection  owner;
        private MQCGenericInfo      info;
        private InputStream         input;
        private OutputStream        output;

        _SocketRunner()
        {
            this.owner  = MQCAdminConnection.this;
            this.info   = new MQCGenericInfo();
            this.input  = null;
            this.output = null;
        }

        public MQCResult onStart()
        {
            // The streams are taken from the socket when the thread starts; open() has already
            // checked that neither is null.
            this.input      = this.owner.socket.getInputStream();
            this.output     = this.owner.socket.getOutputStream();
            this.owner.connected = true;

            this.owner.notifyStatusChange();

            return new MQCResult();
        }

        public boolean	    onExecute()
        {
            boolean lcResult = false;

            if(this.info.readFromStream(this.input))
            {
                lcResult = true;

                // NTYPE selects the notification type; the same value decides whether to echo and
                // is passed to the listener.
                int type = this.info.getAttributeInt("NTYPE");

                if(type == AdminListener.EVENT_ACK_REQUEST)
                {
                    // acknowledge by writing the notification back

                    if(!this.info.writeToStream(this.output))
                        lcResult = false;
                }

                // Every notification that is read successfully is reported, including
                // acknowledgement requests, after the echo.
                this.owner.notifyEvent(type);
            }
            else
            {
                // A failed read returns false and is logged at info level.
                MQCAdminConnection.logger.info("read failed: admin offline");
            }

            return lcResult;
        }

        public void         onStop()
        {
            // Clearing the flag here lets open() run again after the runner stops.
            this.owner.connected = false;
            this.owner.notifyStatusChange();
        }
    }

}
