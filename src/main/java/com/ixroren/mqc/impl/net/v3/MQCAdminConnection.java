/*
 * Keeps an admin link from this device to the service alive. open moves the status away from
 * closed, requests a connection ticket through the web service consumer, opens the web connection
 * with it, and schedules a timer that repeats that check every five seconds so a dropped link is
 * reopened. Status changes and notifications arriving on the link reach the single listener as
 * event codes. The status is touched by the caller's thread, the timer task and the connection
 * delegate. checkAdminConnection is synchronized, while setStatus and close are not.
 */
package com.ixroren.mqc.impl.net.v3;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.data.MQCInfoConnection;
import com.ixroren.mqc.core.data.MQCInfoConnectionDelegate;
import com.ixroren.mqc.core.device.MQCDeviceInfo;
import com.ixroren.mqc.core.net.MQCWebConnection;
import com.ixroren.mqc.core.net.MQCWebConnectionInfo;
import com.ixroren.mqc.impl.MQCBastionWebService;
import com.ixroren.mqc.util.IPAddressUtil;
import com.ixroren.mqc.util.MQCTimer;
import com.ixroren.mqc.ws.api.relayserver.WTOConnectionInfo;
import com.ixroren.mqc.ws.api.relayserver.WTOConnectionRequest;
import com.ixroren.ws.consumer.response.WscResponse;

import java.util.logging.Logger;

/**
 * Admin Connection - From mobile to the services
 *
 */
public class MQCAdminConnection
{
	/**
	 * Logging
	 */
	private static final Logger log = Logger.getLogger("com.ixroren.mqc.net.impl.AdminConnection");

	//******************************************************************************************************
	// Constants
	//******************************************************************************************************

	public static final int STATUS_CLOSED = 0;
	/**
	 * Status goes from closed to offline on open, then to connecting while a check reopens the
	 * link, then to online when it opens; the delegate's onClose sets offline again.
	 */
	public static final int STATUS_ONLINE = 1;
	public static final int STATUS_OFFLINE = 2;
	public static final int STATUS_CONNECTING = 3;
	
	//******************************************************************************************************
	// Attributes
	//******************************************************************************************************
	
	/**
	 * Admin session id
	 */
	private long m_lAdminId = 0;
	
	/**
	 * Status
	 */
	private int m_iStatus = STATUS_CLOSED;
	
	/**
	 * WebService
	 */
	private MQCBastionWebService m_pWebService = null;
	
	/**
	 * Client
	 */
	private boolean m_bClient = true;
	
	/**
	 * Listener
	 */
	private MQCAdminConnectionListener m_pListener = null;
	
	//******************************************************************************************************
	// Constructors
	//******************************************************************************************************
	
	public MQCAdminConnection()
	{
		
	}
	
	//******************************************************************************************************
	// Accessors
	//******************************************************************************************************
	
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
	
	/**
	 * Holds the id from the last successful openAdmin ticket and stays 0 until one succeeds; close
	 * does not reset it.
	 */
	public long getAdminId()
	{
		return(m_lAdminId);
	}
	
	/**
	 * Sets the listener
	 * @param pListener The listener
	 */
	public void setListener(MQCAdminConnectionListener pListener)
	{
		m_pListener = pListener;
	}
	
	/**
	 * Gets the listener
	 * @return The listener
	 */
	public MQCAdminConnectionListener getListener()
	{
		return(m_pListener);
	}

	/**
	 * Sets the client mode
	 * @param bClient True for client mode, false for server mode
	 */
	public void setClient( boolean bClient )
	{
		// Read on every connection check, so a change picks host type 3 or 4 at the next reconnect
		// rather than for the current link.
		m_bClient = bClient;
	}
	
	/**
	 * Gets the client mode
	 * @return True if client mode else false 
	 */
	public boolean isClient()
	{
		return(m_bClient);
	}
    
	/**
	 * Opens the admin connection
	 */
	public boolean open()
	{
		// Status must leave closed before the first check, otherwise checkAdminConnection sees the
		// connection as closed and returns false without trying.
		setStatus( STATUS_OFFLINE );
		return( _startAdmin() );
	}
	
	/**
	 * Returns true if the admin connection is open (ie doesn't mean online)
	 * @return True if open else false
	 */
	public boolean isOpen()
	{
		// Offline and connecting both count as open, since only close sets the closed status.
		return( m_iStatus != STATUS_CLOSED );
	}

	/**
	 * Returns true if the admin connection is online
	 * @return True if online else false 
	 */
	public boolean isOnline()
	{
		return( m_iStatus == STATUS_ONLINE );
	}

	/**
	 * Returns true if the admin connection is offline
	 * @return True if offline else false 
	 */
	public boolean isOffline()
	{
		return( m_iStatus == STATUS_OFFLINE );
	}
	
	private void setStatus(int iStatus)
	{
		m_iStatus = iStatus;
		// Every call notifies the listener, even when the value does not change, and on whichever
		// thread made the change, which may be the timer or the link's delegate.
		fire_onEvent(MQCAdminConnectionListener.EVENT_TYPE_STATUS);
	}
	
	/**
	 * Closes the admin connection
	 */
	public void close()
	{
		// Closed is set before cleanup so that a timer check running after this point returns
		// false instead of reconnecting.
		setStatus(STATUS_CLOSED);
		_cleanupAdmin();
	}

	//******************************************************************************************************
	// Methods
	//******************************************************************************************************
	
	public MQCWebConnectionInfo openAdmin(boolean bClient)
	{
		MQCWebConnectionInfo pConnectionInfo = null;
		
		// The device UUID becomes the source id of the ticket request.
		String strCUID = getWebService().getDeviceInfo().getUUID();
		String strVersion = "3.0.0";
		MQCDeviceInfo pDeviceInfo = getWebService().getDeviceInfo();
        
		WTOConnectionRequest wsConnectionRequest = new WTOConnectionRequest();
		wsConnectionRequest.setHostDescription("");
		wsConnectionRequest.setHostName(pDeviceInfo.getName());
		wsConnectionRequest.setHostOSName(pDeviceInfo.getSystemName());
		// Host type 3 marks a client and 4 a server.
		wsConnectionRequest.setHostType(bClient ? 3 : 4);
		wsConnectionRequest.setHostVersion(strVersion);
		wsConnectionRequest.setSourceCuid(strCUID);
        
		log.fine("openAdmin [Id=" + strCUID + ", Version=" + strVersion + ", Type=" + (bClient ? "Client" : "Server") + "]...");
        // A null result and an unsuccessful result both log and leave the return value null, which
        // the caller treats as a failed check.
        WscResponse<WTOConnectionInfo> result = getWebService().getConsumer().openAdminConnection(wsConnectionRequest);
		if (result != null)
		{
			if (result.isSuccess())
			{
				pConnectionInfo = new MQCWebConnectionInfo();
                WTOConnectionInfo pInfo = result.getData();
                pConnectionInfo.setAddress( IPAddressUtil.toLong(pInfo.getServerIP()) );
                pConnectionInfo.setDoubleSSL( false );
                // The connection info takes the id as an int, while m_lAdminId below keeps the
                // long value.
                pConnectionInfo.setId( pInfo.getId().intValue() );
                pConnectionInfo.setPort( pInfo.getServerPort() );
                pConnectionInfo.setToken( pInfo.getToken() );
				m_lAdminId = pInfo.getId();
				log.fine("openAdmin [Id=" + strCUID + ", Version=" + strVersion + ", Type=" + (bClient ? "Client" : "Server") + "] OK [Id=" + m_lAdminId + "]");
			}
			else
			{
            	log.fine("openAdmin [Id=" + strCUID + ", Version=" + strVersion + ", Type=" + (bClient ? "Client" : "Server") + "] Failed [Result=" + result.getStatus() + ", Error=" + result.getError() + "]");
			}
		}
		else
		{
        	log.fine("openAdmin [Id=" + strCUID + ", Version=" + strVersion + ", Type=" + (bClient ? "Client" : "Server") + "] Failed: No result");
		}

		return( pConnectionInfo );
	}	
	
    //******************************************************************************************************
    // Admin
    //******************************************************************************************************
	
	/**
	 * The admin heartbeat timeout, in milliseconds (35s)
	 */
	private static final int ADMIN_HB_TIMEOUT = 35000;
	
	/**
	 * The admin connection
	 */
    private MQCWebConnection m_pAdminConnection = new MQCWebConnection();
    
    /**
     * The task timer
     */
    private MQCTimer m_pAdminTimer = null;
    
	/**
	 * Starts the admin 
	 */
	private boolean _startAdmin()
	{
		// Cancels any earlier timer and closes any open link, so calling open twice does not leave
		// two timers polling.
		_cleanupAdmin(); // in case
		
		// The first check runs on the caller's thread so its outcome can be returned. The timer
		// below starts whether or not it succeeded, so a failed start keeps retrying.
		boolean bSuccess = checkAdminConnection();
		
		m_pAdminTimer = new MQCTimer( "Admin" );
		Runnable pTask = new Runnable()
		{
			@Override
			public void run()
			{
				checkAdminConnection();
			}
		};
		// First run after 5000 ms, then again every 5000 ms.
		m_pAdminTimer.schedule(pTask, 5000L, 5000L);
		
		if( bSuccess )
		{
			log.fine( "Admin Start OK" );
		}
		else
		{
            log.info("Admin Start Failed");
		}
		
		return( bSuccess );
	}
	
	/**
	 * Cleans up the admin
	 */
	private void _cleanupAdmin()
	{
		// The field is cleared before cancelling, so the timer is taken out of use once even if
		// cleanup runs again.
		MQCTimer pTimer = m_pAdminTimer;
		m_pAdminTimer = null;
		if (pTimer != null)
		{
			pTimer.cancel();
		}

		if (m_pAdminConnection.isOpen())
		{
			m_pAdminConnection.close();
			log.fine( "Admin Stop" );
		}
	}
	
	/**
	 * Checks the admin connection and opens when needed
	 */
	private synchronized boolean checkAdminConnection()
	{
		boolean bSuccess = false;
		
		// This closed-status test is what stops the timer task from reopening the link after
		// close.
		if (!isOpen())
		{
			// Closed
			log.info( "Check Failed: Closed" );
			return( false );
		}
		else if (!m_pAdminConnection.isOpen())
		{
			log.fine( "Check: Connecting..." );
			// The read timeout is 35000 ms, so a link that receives nothing, heartbeats included,
			// for that long times out.
			setStatus(STATUS_CONNECTING );
			m_pAdminConnection.setReadTimeout(ADMIN_HB_TIMEOUT);
			// The delegate is created once and reused across reconnects of the same web
			// connection.
			if (m_pAdminConnection.getDelegate() == null)
			{
				m_pAdminConnection.setDelegate(new _AdminConnectionDelegate());
			}
			
			// Open admin ticket
			MQCWebConnectionInfo pInfo = openAdmin( isClient() );
			if( pInfo != null )
			{
				log.fine( "Check: Info OK [" + IPAddressUtil.toString(pInfo.getAddress()) + ":" + pInfo.getPort() + ", AdminId=" + pInfo.getId() + "]..." );
				
				// Connect
				if( m_pAdminConnection.open(pInfo) )
				{
					bSuccess = true;
					setStatus(STATUS_ONLINE);
				}
				else
				{
					// On failure the status stays connecting and the link stays closed, so the
					// next timer tick, 5 s later, tries again.
					log.warning( "Check: Open Failed." );
				}
			}
			else
			{
				log.warning( "Check: Info Failed" );
			}
		}
		else
		{
			// The link is already up; the status is left as it is and no event fires.
			bSuccess = true; // already open
		}
		
		return(bSuccess);
	}
	
	/**
	 * Admin connection delegate
	 */
	class _AdminConnectionDelegate implements MQCInfoConnectionDelegate
	{
        /**
         * Values of the NTYPE attribute carried by data arriving on the admin link.
         */
        public static final int NOTIFICATION_TYPE_HEARTBEAT = 1;
        public static final int NOTIFICATION_TYPE_VPN_LIST_UPDATE = 2;
        public static final int NOTIFICATION_TYPE_ACCOUNT_UPDATE = 3;
        public static final int NOTIFICATION_TYPE_CONNECTION = 4;
        public static final int NOTIFICATION_TYPE_INVITATION_LIST_UPDATE = 5;

		@Override
		public void onRequest(MQCInfoConnection pConnection, MQCGenericInfo pRequest, MQCGenericInfo pResponse) 
		{
			// None
		}

		@Override
		public void onData(MQCInfoConnection pConnection, MQCGenericInfo pData) 
		{
            // Types without a branch below, including the invitation list update (5), are ignored.
            int iNotificationType = pData.getAttributeInt("NTYPE");
            if (iNotificationType == NOTIFICATION_TYPE_HEARTBEAT)
            {
                log.fine("Admin HB received");
                // The heartbeat is sent back unchanged as the reply.
                pConnection.sendData(pData); // echo
            }
            else if (iNotificationType == NOTIFICATION_TYPE_CONNECTION) // a connection was created on our behalf
            {
                fire_onEvent(MQCAdminConnectionListener.EVENT_TYPE_CONNECTIONS);
            }
            else if (iNotificationType == NOTIFICATION_TYPE_VPN_LIST_UPDATE ||
                iNotificationType == NOTIFICATION_TYPE_ACCOUNT_UPDATE)
            {
                // VPN list updates and account updates both map to the same account event.
                fire_onEvent(MQCAdminConnectionListener.EVENT_TYPE_ACCOUNT);
            }
		}

		@Override
		public void onClose() 
		{
			// A dropped link sets offline rather than closed, so the next timer check sees it as
			// open and reconnects.
			setStatus(STATUS_OFFLINE);
		}
	}
	
	private void fire_onEvent(int iEventType)
	{
		// The listener is read once into a local, so a setListener(null) on another thread cannot
		// cause a null call between the check and the call.
		MQCAdminConnectionListener pListener = m_pListener;
		if (pListener != null)
		{
			pListener.onAdminEvent(iEventType);
		}
	}
}
