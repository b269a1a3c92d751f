/*
 * Manages one link to a remote host: openClient looks up connection info for the CUID through the
 * session's web service, and open() opens the web connection, exchanges session info with the
 * peer, starts the session's services and tools, and starts a ping timer on the client side.
 * Requests and data from the peer arrive through _WebConnectionDelegate and are routed by service
 * name to started services, or to service listeners. SYNC_OPEN serializes opening and closing. The
 * session must be set before opening or closing, because those paths call getSession() without a
 * null check.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.data.MQCInfoConnection;
import com.ixroren.mqc.core.data.MQCInfoConnectionDelegate;
import com.ixroren.mqc.core.net.MQCWebConnection;
import com.ixroren.mqc.core.net.MQCWebConnectionInfo;
import com.ixroren.mqc.lib.impl.MQCLegacyWebConnection;
import com.ixroren.mqc.lib.info.MQCSessionInfo;
import com.ixroren.mqc.util.log.MQCFormatter;
import com.ixroren.mqc.util.IntegerUtil;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MQCConnection implements MQCPublicApi {
	
	private static final Logger log = Logger.getLogger("com.ixroren.mqc.Connection");
	
	/**
	 * In milliseconds (15000). It is the default request timeout and also both the delay and the
	 * period of the ping timer.
	 */
	private static final int DEFAULT_TIMEOUT = 1000 * 15; //ms
	
	private MQCSession 			m_pSession = null;
	/**
	 * Filled by copyTo from the peer's session info during the initialize exchange; the
	 * server-side wait loop in open() polls hasAttributes on it.
	 */
	private MQCSessionInfo 		m_pRemoteSessionInfo = new MQCSessionInfo();

	/**
	 * Set true only at the end of a successful open(). It is cleared at the start of open() and in
	 * close(), and the send methods and PingTask check it.
	 */
	private boolean 			m_bOpen = false;
	private String m_strCUID = null;
	
	void setSession(MQCSession pSession){ m_pSession= pSession; }
	public MQCSession getSession(){ return m_pSession; }
	
	void setCUID(String strCUID){ this.m_strCUID = strCUID; }
	public String getCUID(){ return this.m_strCUID; }
	
	private MQCWebConnection 	getWebConnection(){ 
		return m_pWebConnection; 
	}
	/**
	 * May be replaced inside open() by a legacy connection, so code reads it through
	 * getWebConnection() each time rather than keeping a reference.
	 */
	private MQCWebConnection m_pWebConnection = new MQCWebConnection();

	public final MQCError error = new MQCError();
	
	/**
	 * Registers the delegate so incoming requests, data and close notices reach this connection.
	 */
	public MQCConnection(){
		getWebConnection().setDelegate(new _WebConnectionDelegate());
	}
	
	public MQCSessionInfo getRemoteInfo(){ return m_pRemoteSessionInfo;	}
	
	private final Object SYNC_OPEN = new Object(); 
	
	public int sendServiceRequest(String strServiceName, MQCGenericInfo pRequest, MQCGenericInfo pResponse){
		return sendServiceRequest(strServiceName, pRequest, pResponse, DEFAULT_TIMEOUT);
	}
	
	/**
	 * Writes the service name and a callback attribute of 1 onto the caller's request object. The
	 * result is the response's status attribute if the send succeeds, MQCErrorServiceUnavailable
	 * if it fails, and MQCErrorNoConnection if the connection is not open. For example, a response
	 * carrying _STS=0 returns 0.
	 */
	public int sendServiceRequest(String strServiceName, MQCGenericInfo pRequest, MQCGenericInfo pResponse, int iTimeout){
		int iStatus = 0;

		if(isOpen()){

			pRequest.setAttributeString(ATTR_SERVICE, strServiceName);
			pRequest.setAttributeInt(ATTR_CALLBACK, 1);

			if(getWebConnection().sendRequest(pRequest, pResponse, iTimeout)){
				iStatus = pResponse.getAttributeInt(ATTR_STATUS);
			}else{
				log.log(Level.INFO, "Service Request [HostId=" + getCUID() + ", Service=" + strServiceName + "] Failed");
				iStatus = MQCError.MQCErrorServiceUnavailable;
			}
			
		}else{
			log.info("Service Request [HostId=" + getCUID() + ", Service=" + strServiceName + "] Failed: No Connection");
			iStatus = MQCError.MQCErrorNoConnection;
		}
		
		return iStatus;
	}

	public int sendServiceData(String strServiceName, MQCGenericInfo pData){
		return sendServiceData(strServiceName, pData, true);
	}
	
	/**
	 * bServiceData true makes the peer's onData hand the data to a named service; false makes it
	 * go to the peer's service listeners. The result is 0 when the send succeeds.
	 */
	public int sendServiceData(String strServiceName, MQCGenericInfo pData, boolean bServiceData){
		int iStatus = 0;
		
		if(isOpen()){

			pData.setAttributeString(ATTR_SERVICE, strServiceName);
			pData.setAttributeBool(ATTR_IS_SERVICE_DATA, bServiceData);
			
			if(getWebConnection().sendData(pData)){
				iStatus = 0;
			}else{
				iStatus = MQCError.MQCErrorServiceUnavailable;
			}
		}else{
			iStatus = MQCError.MQCErrorNoConnection;
			log.info("Service Data [HostId=" + getCUID() + ", Service=" + strServiceName + "] Failed: No Connection");
		}			
		
		return iStatus;
	}

	/**
	 * Set before the first listener event, so isConnecting() reports true while the listener runs.
	 */
	private boolean _bConnecting = false;
	boolean openClient(){
		boolean bSuccess = false;
		
		// These checks run outside the lock. A call that finds a connect in progress or the
		// connection already open skips the connect and the events, but still waits for SYNC_OPEN,
		// then returns false.
		boolean bAttemptConnection = !_bConnecting;
		boolean bOpen = bAttemptConnection && !isOpen();
		
		if(bOpen){
			_bConnecting = true;
			// The listener is notified once before the attempt and again after it.
			fire_onEvent();
		}
		
		synchronized(SYNC_OPEN){

			if(bOpen){

				_bConnecting = true;
				// A null result means the lookup failed; the web service's error code is copied
				// into error instead.
				MQCWebConnectionInfo pConnectionInfo = getSession().getWebService().openDataConnection(getCUID());

				if(pConnectionInfo!=null){
					bSuccess = open(pConnectionInfo);
				}else{
					error.setError(getSession().getWebService().error.getError());
				}
			
				log.log(	bSuccess ? Level.FINE : Level.WARNING, 
									"Open [HostId=" + getCUID() + "]" + 
									(bSuccess ? " OK" : " Failed (Error:" +error.getError() + ")")

									);

				// Cleared before the second event, so the listener sees isConnecting() false
				// together with the final isOpen().
				_bConnecting = false;	
			}
		}

		if(bOpen){
			fire_onEvent();
		}
		
		return bSuccess;
	}

	/**
	 * Returns true only if the web connection opens and the info exchange ends with code 0.
	 * Otherwise error holds the code and the web connection is closed.
	 */
	boolean open(MQCWebConnectionInfo pConnectionInfo){
		boolean bSuccess = false;

		{
			
			log.fine(
					"Open "	
					+ "[Id=" + pConnectionInfo.getId() + ", IsClient=" + pConnectionInfo.getSSLClient() +"]...");
					
		}

		getWebConnection().setCompressionEnabled(false);

		synchronized(SYNC_OPEN){

			// Names the connection from its id, e.g. id 7 gives "MQCC-7".
			pConnectionInfo.setName("MQCC-" + pConnectionInfo.getId());

			error.clearError();
			m_bOpen = false;
			
			// For protocol major version 2 a legacy connection takes over. It needs its own
			// delegate, because the new object does not have the one set in the constructor.
			if(pConnectionInfo.getVersionInfo().getMajor()==2){
				m_pWebConnection = new MQCLegacyWebConnection();
				m_pWebConnection.setDelegate(new _WebConnectionDelegate());
			}
			bSuccess = getWebConnection().open(pConnectionInfo);
			
			if(bSuccess){
				
				// now exchange info
				int iError = MQCError.MQCErrorConnectionFailed;
				
				// The SSL client side sends the initialize request. The other side waits for the
				// peer's initialize request, which fills the remote info through the delegate.
				if(!isClient()){
					
					boolean bInitDone = false;
					int i=0;
					// Up to 10 polls 250 ms apart, about 2.5 s in total. An interrupt ends the
					// wait early with bInitDone false, so the code becomes -1.
					for(; i<10; i++){
						 
						try {
							Thread.sleep(250);
						} catch (InterruptedException ie) {
							break;
						}	

						if(getRemoteInfo().hasAttributes()){
							// Takes whatever code error holds at this point; open() cleared it
							// above.
							iError = error.getError();
							bInitDone = true;
							break;
						}
					}
					
					if(!bInitDone){
						iError = -1;
					}

				} else {

					MQCGenericInfo pRequest = new MQCGenericInfo();
					MQCGenericInfo pResponse = new MQCGenericInfo();

					pRequest.setAttributeBool(ATTR_INITIALIZE, true);
					pRequest.setAttributeInfo(ATTR_SESSION, getSession().getInfo());
	
					bSuccess = getWebConnection().sendRequest(pRequest, pResponse);
	
					if(bSuccess){
						// The status is read first, but if the response also carries session info
						// the code is forced to 0. For example, _STS=5 together with _SSON present
						// still counts as success.
						iError = pResponse.getAttributeInt(ATTR_STATUS);

						MQCGenericInfo pInfo = pResponse.getAttributeInfo(ATTR_SESSION);
						if(pInfo!=null){
							pInfo.copyTo(getRemoteInfo());
							iError = 0;
						}
					}   
				}
				
								
				// Any nonzero code is recorded and makes the open fail, so the web connection is
				// closed below.
				if(iError!=0){
					error.setError(iError);
					bSuccess = false;
				} 
				
			} else {
				error.setError(MQCError.MQCErrorHostNotAvailable);
			}

			if(!bSuccess){

				getWebConnection().close();

			} else {

				// Marked open before utilities start and the ping timer is scheduled. The timer is
				// only created on the client side.
				m_bOpen = true;
				updateUtilities(UPDATE_TYPE_START);

				startPingTimer();
			}
			
		}
		
		
		return bSuccess;
	}
	
	public boolean isOpen(){
		return m_bOpen;
	}
	
	public boolean isConnecting(){
		return _bConnecting;
	}
	
	/**
	 * Does nothing unless the connection is open. After closing, the listener is notified while
	 * the lock is still held.
	 */
	public void close(){

		long lTime = System.currentTimeMillis();
		
		synchronized(SYNC_OPEN){

			if(isOpen()){

				log.log(Level.FINE, "Close " + _getLogParams(null) + "...");
			
				m_bOpen = false;

				// While the session is still connected, utilities are only reset and stay in the
				// maps, and the ping timer keeps running. Otherwise the timer is stopped, the
				// utilities are stopped and the maps are cleared.
				if(getSession().isConnected()) {
					updateUtilities(UPDATE_TYPE_RESET);
				} else {
					stopPingTimer();
					updateUtilities(UPDATE_TYPE_STOP);
				}

				getWebConnection().close();
				
				long lElapsed = System.currentTimeMillis() - lTime;
				log.log(Level.FINE, "Close " + _getLogParams(null) + " OK [Elapsed=" + lElapsed + "ms]");
				
				fire_onEvent();
			}
			
		}
	}
	
	/**
	 * A connection with no info yet, before it has been opened, counts as a client.
	 */
	public boolean isClient(){ return getWebConnection().getInfo() == null || getWebConnection().getInfo().getSSLClient(); }
 	
	// Listener=================================================

	public void setListener(MQCConnectionListener pListener){ m_pListener= pListener; }

	void fire_onEvent(){
		
		// Copying to a local keeps the null check and the call on the same object even if
		// setListener runs in between.
		MQCConnectionListener pListener = m_pListener;
		
		if(pListener!=null){
			pListener.onConnectionEvent(this);
		}
	}
	private MQCConnectionListener 		m_pListener = null;
	
	
	// PING =================================================
	public int getPingSuccessCount(){ return this.m_iSuccessPingCount; }
	public int getPingErrorCount(){ return this.m_iFailedPingCount; }
	
	private MQCTimer			m_pPingTimer = null;

	private int m_iFailedPingCount = 0;
	private int m_iSuccessPingCount = 0;
	
	private void startPingTimer(){
		// At most one timer exists, and only on the client side. The counters restart from zero
		// with each new timer.
		if(m_pPingTimer==null&&isClient()){

			m_iFailedPingCount = 0;
			m_iSuccessPingCount = 0;
			
			m_pPingTimer = new MQCTimer("Connection");
			m_pPingTimer.schedule(new PingTask(), DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
			
			log.fine("start Ping Timer");
		}
	}
	
	/**
	 * The field is nulled before cancelling so that a later startPingTimer can create a new timer.
	 */
	private void stopPingTimer(){
		MQCTimer pTimer = m_pPingTimer;
		
		if(pTimer!=null){
			m_pPingTimer = null;
			pTimer.cancel();
			
			log.fine("stop Ping Timer");
		}
	}
	
	/**
	 * Reuses the same request and response objects on every run; sendServiceRequest writes the
	 * service attributes onto the request again each time.
	 */
	class PingTask implements Runnable {

		
		private MQCGenericInfo _pPingInfo = new MQCGenericInfo();
		private MQCGenericInfo _pPingResponse = new MQCGenericInfo();
		
		@Override
		public void run(){
			
			log.finer("Ping Send...");

			if(isOpen()){

				int iStatus = sendServiceRequest("Ping", this._pPingInfo, this._pPingResponse);
				
				// Only status 0 counts as a success. Any other code, including no-connection or
				// unavailable, counts as a failure.
				if(iStatus==0){
					m_iSuccessPingCount++;
				}else{
					m_iFailedPingCount++;
				}
				
				log.fine("Ping Sent (Status=" + iStatus + ")");
			}
		}
	
	}
	
	
	// ===========
	private static final String ATTR_INITIALIZE     = "_INIT";     	// Web Connection Initialization request
	private static final String ATTR_SESSION        = "_SSON";     	// Session info
	private static final String ATTR_SERVICE        = "_SRV";      	// Service Name
	private static final String ATTR_CALLBACK	    = "_CID";      	// Callback Id
	/**
	 * True marks data meant for a named service; false marks data passed to service listeners.
	 */
	private static final String ATTR_IS_SERVICE_DATA= "_ISD";
	private static final String ATTR_STATUS         = "_STS";      	// Status
	// ===========
	
	class _WebConnectionDelegate implements MQCInfoConnectionDelegate {

		/**
		 * An initialize request copies the peer's session info into the remote info, which the
		 * waiting non-client open() polls, and replies with this session's info. Other requests go
		 * to the service named in _SRV; a missing or unknown name gives MQCErrorUnknownService.
		 * The status is written last, so it replaces any _STS a service set.
		 */
		@Override
		public void onRequest(MQCInfoConnection pConnection, MQCGenericInfo pRequest, MQCGenericInfo pResponse) {
			
			int iStatus = 0;

			boolean bInit = pRequest.getAttributeBool(MQCConnection.ATTR_INITIALIZE);

			if( bInit ) {
				
				MQCGenericInfo pInfo = pRequest.getAttributeInfo(MQCConnection.ATTR_SESSION);
				if(pInfo!=null){
					pInfo.copyTo(getRemoteInfo());
				}
				
				pResponse.setAttributeInfo(MQCConnection.ATTR_SESSION, getSession().getInfo());

			} else {
			
				// post-initialize requests...
				String strServiceName = pRequest.getAttributeString(MQCConnection.ATTR_SERVICE);
				
				if(strServiceName!=null){
					
					MQCService pService = getService(strServiceName);
					if(pService!=null){
						pService.onRequest(pRequest, pResponse);
					}else{
						iStatus = MQCError.MQCErrorUnknownService;
						log.log(Level.INFO, "Request " + _getLogParams(null) 
								+ " Failed: Unknown Service [Name=" + strServiceName + ", Available=" + getAvailableServicesAsString() + "]");
					}
					
				}else{
					iStatus = MQCError.MQCErrorUnknownService;
					log.log(Level.INFO, "Request " + _getLogParams(null) + " Failed: Invalid Service");
				}
			}
			
			pResponse.setAttributeInt(MQCConnection.ATTR_STATUS, iStatus);
		}
		
		/**
		 * Data without a service name is only logged. When _ISD is false, the service name and
		 * data go to every registered service listener.
		 */
		@Override
		public void onData(MQCInfoConnection pConnection, MQCGenericInfo pData) {
			
			String strServiceName = pData.getAttributeString(ATTR_SERVICE);
			boolean bServiceData  = pData.getAttributeBool(ATTR_IS_SERVICE_DATA);
			
			if(strServiceName!=null){
				if(bServiceData){
					MQCService pService = getService(strServiceName);
					
					if(pService!=null){
						pService.onData(pData);
					}else{
						log.log(Level.INFO, "Data " + _getLogParams(null) 
								+ " Failed: Unknown Service [Name=" + strServiceName + ", Available=" + getAvailableServicesAsString() + "]");
					}

				}else{
					// data for dashboard ..
					dispatchClientData(strServiceName, pData);
				}
			}else{
				log.log(Level.INFO, "Data " + _getLogParams(null) + " Failed: No Service Name");
			}
		}
		
		/**
		 * A close from the web connection goes through close(), which does nothing if the
		 * connection is already closed.
		 */
		@Override
		public void onClose(){
			close();
		}
		
	}

	/**
	 * add and clear take LISTENER_SYNC; the STOP update clears this list.
	 */
	private List<MQCServiceListener> m_pServiceListenerList = new ArrayList<MQCServiceListener>();
	private final Object LISTENER_SYNC = new Object();
	
	public void addServiceListener(MQCServiceListener pListener){
		synchronized(LISTENER_SYNC){
			// Duplicates, as judged by equals, are ignored.
			if(!m_pServiceListenerList.contains(pListener)){
				m_pServiceListenerList.add(pListener);
			}
		}
	}
	
	private void clearServiceListeners(){
		synchronized(LISTENER_SYNC){
			m_pServiceListenerList.clear();
		}
	}

	private void dispatchClientData(String strService, MQCGenericInfo pData){
		for(MQCServiceListener pListener : m_pServiceListenerList){
			pListener.onServiceData(strService, pData);
		}
	}

	// Utilities ================================================
	public List<MQCTool> getToolList(){
		ArrayList<MQCTool> pList = new ArrayList<MQCTool>();
		for(MQCUtility pTool : m_pToolMap.values()){
			if(pTool instanceof MQCTool){
				pList.add((MQCTool)pTool);
			}
		}
		return pList;
	}
	/**
	 * The name is upper-cased before lookup. Entries are stored under the names the manager lists,
	 * so only names listed in upper case can match. A null name throws.
	 */
	public MQCTool getTool(String strName){
		MQCTool pTool = null;
		strName = strName.toUpperCase();
		pTool = (MQCTool) m_pToolMap.get(strName);
		return pTool;
	}
	private Map<String, MQCUtility> m_pToolMap = new ConcurrentHashMap<String, MQCUtility>();
	
	// Services================================================
	private static final int UPDATE_TYPE_START = 0;		
	private static final int UPDATE_TYPE_RESET = 1;		
	private static final int UPDATE_TYPE_STOP  = 2;
	
	
	/**
	 * Same lookup as getTool: the name is upper-cased, and the stored names come from the service
	 * manager as listed.
	 */
	public MQCService getService(String strName){
		MQCService pService = null;
		strName = strName.toUpperCase();
		pService = (MQCService) m_pServiceMap.get(strName);
		return pService;
	}
	
	/**
	 * Returns a new list copied from the current keys, so callers can change it freely.
	 */
	public List<String> getAvailableServices(){
		List<String> pServiceList = new ArrayList<String>();
		
		pServiceList.addAll(m_pServiceMap.keySet());
		
		return pServiceList;
	}
	
	/**
	 * Joins the names with commas, e.g. ["A","B"] gives "A,B"; no services give "".
	 */
	public String getAvailableServicesAsString(){
		String str = ""; 
		List<String> pServiceList = getAvailableServices();
		
		if(pServiceList!=null){
			for(String strId : pServiceList){
				if(str.length()>0 ){
					str = str + ",";
				}
				str = str + strId;
			}
		}
		return  str; 
	}
	
	private Map<String, MQCUtility> m_pServiceMap = new ConcurrentHashMap<String, MQCUtility>();

    /**
     * In server mode only services are managed; otherwise tools are managed as well.
     */
    private void updateUtilities(int iUpdateType){

        // add/remove services and tools based on the session

        if( getSession().getServerMode() ){

            // only services

            updateUtilities(m_pServiceMap, getSession().getServiceManager(), iUpdateType);

        } else {

            updateUtilities(m_pServiceMap, getSession().getServiceManager(), iUpdateType);

            updateUtilities(m_pToolMap, getSession().getToolManager(), iUpdateType);
        }
    }

    /**
     * START creates and starts each listed utility that is missing, resets running ones and starts
     * stopped ones, so utilities kept after a RESET are reused on reopen. RESET resets every
     * entry. STOP clears the service listeners, stops every entry and empties the map.
     */
    private void updateUtilities(Map<String, MQCUtility> pMap, MQCUtilityManager pManager, int iUpdateType) {
        if( iUpdateType == UPDATE_TYPE_START ) {

            for (String strName : pManager.getList()) {

                MQCUtility pUtility = pMap.get(strName);
                if (pUtility == null) {

                    pUtility = pManager.create(strName);
                    if (pUtility != null) {

                        try {
                            // The utility is stored before setConnection and start, so one whose
                            // start throws still stays in the map.
                            pMap.put(strName, pUtility);

                            pUtility.setConnection(this);
                            pUtility.start();
                        }catch (Throwable t){

                            log.info("Unable to start utility [Name=" + strName + "]: " + t.getMessage() );
                        }
                    }else{
                        log.info("Unable to start utility [Name=" + strName + "]");
                    }
                } else {
                    if( pUtility.isRunning() ) {
                        pUtility.reset();
                    } else {
                        // restart the service/tool
                        pUtility.start();
                    }
                }
            }

        } else if( iUpdateType == UPDATE_TYPE_RESET ) {

            for( MQCUtility pUtility : pMap.values() ){
                pUtility.reset();
            }
        } else if( iUpdateType == UPDATE_TYPE_STOP ) {

            // Runs once per map, so twice in non-server mode; the second clear finds the list
            // already empty.
            clearServiceListeners();

            for( MQCUtility pUtility : pMap.values() ){
                pUtility.stop();
            }

            pMap.clear();
        }

    }

	// ==========
	private String _getLogParams(String[] pParamList){

		// Builds log fields: the connection id passed to IntegerUtil.toHexString with width 8, the
		// remote CUID, and "Client" or "Server". The id is 0 and the role is empty when the web
		// connection has no info yet.
		MQCWebConnectionInfo pInfo = this.getWebConnection().getInfo();
		MQCSessionInfo pRemoteInfo = this.getRemoteInfo();
		
		int cid = pInfo!=null ? pInfo.getId() : 0;
		String host = pRemoteInfo!=null ? pRemoteInfo.getCUID() : "";
		String type = "";
		
		if(pInfo!=null) {
			if(pInfo.getSSLClient()) {
				type = "Client";
			}else{
				type = "Server";
			}
		}
		
		String[] pList = {
				"ID" + "=" + IntegerUtil.toHexString(cid,8,false),
				"HostID" + "=" + host, type		
		};
		
		return MQCFormatter.formatAttributes(pList, pParamList);
	}
	
}
