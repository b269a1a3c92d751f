/*
 * Opens a data channel to a server in a fixed sequence: a plain TCP connect, an init request
 * carrying the connection id and token, a status check on the reply, a one-byte ack, and then an
 * SSL upgrade confirmed by another one-byte exchange. The connected flag is set only when every
 * step passes, and a second open while it is set is refused. Stream getters return whatever the
 * socket currently holds. disconnect closes the socket and clears the flag, which lets open run
 * again.
 */
package com.ixroren.mqc.model.transport.impl.v3;

import com.ixroren.mqc.model.transport.impl.net.SslConnection;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.util.MQCResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

public final class DataConnection
{
    // CONSTANTS AND TYPES

    private static final Logger logger = Logger.getLogger("com.ixroren.mqc.transport.DataConnection");

    // FIELDS

    private	SslConnection   	socket = new SslConnection();
	/**
	 * Set only at the end of a fully successful open and cleared by disconnect; open checks it to
	 * refuse a second connect.
	 */
	private boolean		    	connected;

    // METHODS

    public final InputStream    getInputStream()
    {
        return this.socket.getInputStream();
    }

    public final OutputStream   getOutputStream()
    {
        return this.socket.getOutputStream();
    }

	public final MQCResult open(ConnectionInfo connectionInfo)
	{
        if(this.connected)
            return new MQCResult("ERR_ALREADY_CONNECTED", "");

        // Closes any socket left by an earlier failed attempt before reconnecting, because a
        // failed open leaves connected false without closing the socket.
        this.socket.close();

		MQCResult lcResult = this.socket.connect(connectionInfo.getServerIp(), connectionInfo.getServerPort());

		if(lcResult.isSuccess())
		{
			OutputStream os = this.socket.getOutputStream();
			InputStream  is = this.socket.getInputStream();

            // A successful connect with either stream missing leaves nothing to talk over, so the
            // result is turned into an init failure.
            if(os == null || is == null)
                lcResult.setError("ERR_CONNECTION_INIT_FAILED", "Open Failed: cannot open socket to server");
            else
            {
                // Init request: CID and TID come from the connection info, IRE is false and CTYPE
                // is 2. These attribute names and values must match what the server reads.
                MQCGenericInfo request = new MQCGenericInfo();

                request.setAttributeString("CID", connectionInfo.getId());
                request.setAttributeBool("IRE",   false);
                request.setAttributeInt("CTYPE",  2);
                request.setAttributeString("TID", connectionInfo.getToken());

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
                        
                        // STATUS 0 is the only accepted reply. Any other value, for example 3,
                        // fails with "invalid response status (3)".
                        int status = responseInfo.getAttributeInt("STATUS");

                        if(status == 0)
                        {
                            try
                            {
                                // A single byte 1 acknowledges the server's reply before the SSL
                                // upgrade starts; a write failure stops the sequence here.
                                os.write(1);
                                os.flush();
                            }
                            catch(IOException e)
                            {
                                lcResult.setError("ERR_CONNECTION_INIT_FAILED", "Open Failed: ACK Failed => " + e.getMessage());
                            }
                            
                            if(lcResult.isSuccess())
                            {
                                // The start time is kept so every SSL-stage failure message
                                // reports how long that stage took, for example "(120ms)".
                                long msStart = System.currentTimeMillis();

                                try
                                {
                                    // Self-signed server certificates are accepted for this
                                    // upgrade.
                                    this.socket.setAcceptSelfSigned(true);
                                    lcResult = this.socket.upgradeToSsl(connectionInfo.isSslClient());

                                    if(lcResult.isSuccess())
                                    {
                                        // The streams are fetched again after the upgrade instead
                                        // of reusing os and is, so the confirming byte exchange
                                        // runs over the upgraded connection.
                                        OutputStream oss = this.socket.getOutputStream();
                                        InputStream  iss = this.socket.getInputStream();

                                        oss.write(1);
                                        oss.flush();

                                        // Both sides confirm the SSL channel with byte 1. Any
                                        // other value fails the open, including -1 when the stream
                                        // has ended.
                                        int ack = iss.read();

                                        if(ack == 1)
                                        {
                                            this.connected = true;
                                        }
                                        else
                                        {
                                            long elapsed = System.currentTimeMillis() - msStart;

                                            lcResult.setError("ERR_SOCKET_SSL_ERROR", "SSL Handshake failed (" + elapsed + "ms)");
                                        }
                                    }
                                    else
                                    {
                                        long elapsed = System.currentTimeMillis() - msStart;

                                        lcResult.setError("ERR_SOCKET_SSL_ERROR", "EnableSSL failed (" + elapsed + "ms)");
                                    }
                                }
                                catch(IOException e)
                                {
                                    long elapsed = System.currentTimeMillis() - msStart;

                                    lcResult.setError("ERR_SOCKET_SSL_ERROR", "SSL ACK Failed (" + elapsed + "ms): " + e.getMessage());
                                }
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

		// Holds the first failing step's error, or success only when the connected flag was set.
		return lcResult;
	}

	public final boolean isConnected()
	{
		return this.connected;
	}

    public final void disconnect()
    {
        // Closing first and then clearing the flag lets the next open start from a clean socket.
        this.socket.close();

        this.connected = false;
    }
}
