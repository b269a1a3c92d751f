package com.ixroren.mqc.impl.net;

import com.ixroren.mqc.api.net.MQCNetConnection;
import com.ixroren.mqc.impl.MQCBastionWebService;

public abstract class MQCNetSession
{
	/**
	 * Constructor
	 */
	public MQCNetSession()
	{
	}
	
	/**
	 * WebService
	 */
	private MQCBastionWebService m_pWebService = null;
	
	/**
	 * Sets the WebService instance
	 * @param pWebService The WebService
	 */
	public void setWebService(MQCBastionWebService pWebService)
	{
		m_pWebService = pWebService;
	}
	
	/**
	 * Gets the WebService instance
	 * @return The WebService
	 */
	public MQCBastionWebService getWebService()
	{
		return(m_pWebService);
	}
	
	public abstract MQCNetConnection connect( String strServerId );
	
	public abstract boolean open();
	
	public abstract boolean isOpen();
	
	public abstract boolean isOnline();
	
	public abstract void close();
}
