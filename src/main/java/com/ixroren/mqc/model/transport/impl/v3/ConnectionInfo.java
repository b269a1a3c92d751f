/*
 * Mutable holder for one connection's id, server address and port, token and an SSL client flag;
 * web-service helpers fill it and DataConnection.open reads it to connect.
 */
package com.ixroren.mqc.model.transport.impl.v3;

public final class ConnectionInfo
{
	private String id;
	private String serverIp;
	private int    serverPort;
	private String token;
	private boolean sslClient;
    private String extra;

    /**
     * Starts with null id, address and token, port 0 and SSL client off, so the address and port
     * must be set before DataConnection.open uses them.
     */
    public ConnectionInfo()
    {
        this.id         = null;
        this.serverIp   = null;
        this.serverPort = 0;
        this.token      = null;
        this.sslClient  = false;
        this.extra      = "";
    }

    public final void   setId(String value)
	{
		this.id = value;
	}

	public final String getId()
	{
		return this.id;
	}

	public final void   setServerIp(String value)
	{
		this.serverIp = value;
	}

	public final String getServerIp()
	{
		return serverIp;
	}

	public final void   setServerPort(int value)
	{
		this.serverPort = value;
	}

	public final int    getServerPort()
	{
		return this.serverPort;
	}

	public final void   setToken(String value)
	{
		this.token = value;
	}

	public final String getToken()
	{
		return this.token;
	}

	/**
	 * DataConnection.open passes this flag directly to the socket's SSL upgrade.
	 */
	public final void   setSslClient(boolean value)
	{
		this.sslClient = value;
	}

	public final boolean isSslClient()
	{
		return this.sslClient;
	}

    private void   setExtra(String value)
    {
        this.extra = value;
    }

    private String getExtra()
    {
        return this.extra;
    }
}
