/*
 * Bridges a generic message API onto a framed byte stream in which every frame is a 3-byte header
 * (a 15-bit size with a compression flag bit, then a one-byte type) followed by a payload.
 * sendRequest first drives a one-time handshake: bridge start, then services 10 to 13 in order.
 * Once that has run, processData reads frames and either hands them to a thread blocked in
 * _sendRequest, matched by id through a shared response map, or passes socket data to the delegate
 * with a callback id from a socket-to-callback map. Outgoing socket payloads are split into
 * chunks, each prefixed with a one-byte socket id. Reads and writes take separate locks, so a
 * reading thread and writing threads can share the stream.
 */
package com.ixroren.mqc.lib.impl;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.data.MQCInfoConnectionDelegate;
import com.ixroren.mqc.core.net.MQCWebConnection;
import com.ixroren.mqc.core.net.MQCWebConnectionInfo;
import com.ixroren.mqc.core.util.MQCCompressionUtil;
import com.ixroren.mqc.lib.info.MQCSessionInfo;
import com.ixroren.mqc.util.MQCArrayUtil;
import com.ixroren.mqc.util.IPAddressUtil;
import com.ixroren.mqc.util.IntegerUtil;
import com.ixroren.mqc.util.MQCStreamUtil;
import com.ixroren.mqc.util.MQCStringUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Overrides open, sendRequest, sendData and processData of MQCWebConnection, which supplies the
 * streams, the delegate and the calls into processData.
 */
public class MQCLegacyWebConnection extends MQCWebConnection {

    private static final Logger log = Logger.getLogger("com.ixroren.mqc.MQCLegacyWebConnection");
	
	
	// Defines
    private static final String ATTR_SERVICE = "_Service";
    /**
     * Internal keys used throughout the class. Before serialising, write() copies _Id, _IsRequest,
     * _Service and _Type onto the wire keys ID, REQ, DST and TYP, and read() copies them back for
     * type-3 frames.
     */
    private static final String ATTR_ID = "_Id";
    private static final String ATTR_STATUS_CODE = "_StatusCode";
    private static final String ATTR_IS_REQUEST = "_IsRequest";
    private static final String ATTR_TYPE = "_Type";

    
    // MsgInfo Defines
    public static final String ATTR_CLIENT_VERSION = "CVS";

    // Connection Messages Defines to Socket
    private static final String _SOCKET_ATTR_TYPE = "TYPE";
    /**
     * Keys of the socket messages exchanged with the caller. DATA is also the attribute that
     * write() serialises into and that read() fills for raw frames.
     */
    private static final String _SOCKET_ATTR_STATUS = "STATUS";
    private static final String _SOCKET_ATTR_ID = "ID";
    private static final String _SOCKET_ATTR_DATA = "DATA";
    private static final String _SOCKET_ATTR_HOST = "HOST";
    private static final String _SOCKET_ATTR_PORT = "PORT";

    /**
     * TYPE values. sendRequest compares them ignoring case, while the close test in sendData is
     * case-sensitive.
     */
    private static final String _SOCKET_TYPE_OPEN = "open";
    private static final String _SOCKET_TYPE_START = "start";
    private static final String _SOCKET_TYPE_DATA = "data";
    private static final String _SOCKET_TYPE_CLOSE = "close";

    // Connection Messages Defines
    private static final String _CONN_ATTR_INITIALIZE = "_INIT";
    /**
     * Caller-side keys. _INIT selects the handshake, _SSON carries the session info, _CID the
     * callback id tied to a socket, _SRV the service name (Ping or Socket), and _STS the status
     * written into responses.
     */
    private static final String _CONN_ATTR_SESSION = "_SSON";
    private static final String _CONN_ATTR_CALLBACK = "_CID";
    private static final String _CONN_ATTR_SERVICE = "_SRV";
    private static final String _CONN_ATTR_STATUS = "_STS";

	
	// Members
    private boolean m_bInitialized = false;

    
    public MQCLegacyWebConnection()
    {
    }
    
    // super class overloads
    public boolean open(MQCWebConnectionInfo pInfo)
    {
        // Reset before the stream is reopened, so processData ignores incoming frames until the
        // init request has run again on the new stream.
        m_bInitialized = false;
        return super.open(pInfo); 
    }

    // super class overloads
    public boolean sendRequest(MQCGenericInfo pRequest, MQCGenericInfo pResponse, int iTimeout)
    {
        boolean bSuccess = false;
        // The handshake runs synchronously on the caller's thread and reads the stream itself.
        // m_bInitialized is set once it returns, whatever its result, and this is what lets
        // processData begin reading.
        if (pRequest.getAttributeBool(_CONN_ATTR_INITIALIZE)) {
            bSuccess = performInitRequest(pRequest, pResponse);
            m_bInitialized = true;
        }
        else {
            int iStatus = 0;
            String strService = pRequest.getAttributeString(_CONN_ATTR_SERVICE);
            // For a Ping, clearing the request leaves no service and no data. write() therefore
            // sends a bare type-1 header with size 0, three bytes in all.
            if (strService != null && strService.equalsIgnoreCase("Ping")) {
                pRequest.clear();
                bSuccess = write(pRequest);
            }
            else if (strService != null && strService.equalsIgnoreCase("Socket")) {
                // Only open, start and close are handled. Any other TYPE leaves bSuccess false.
                String strType = pRequest.getAttributeString(_SOCKET_ATTR_TYPE);

                if (MQCStringUtil.compareStringsNoCase(strType,_SOCKET_TYPE_OPEN)) {
                    bSuccess = performOpenSocketRequest(pRequest, pResponse);
                }
                else if (MQCStringUtil.compareStringsNoCase(strType, _SOCKET_TYPE_START)) {
                    bSuccess = performStartSocketRequest(pRequest, pResponse);
                }
                else if (MQCStringUtil.compareStringsNoCase(strType, _SOCKET_TYPE_CLOSE)) {
                    bSuccess = performCloseSocketRequest(pRequest, pResponse);
                }
                // _STS is written for every Socket request, whichever branch ran.
                pResponse.setAttributeInt(_CONN_ATTR_STATUS, iStatus);
            }
        }
        return bSuccess;
    }


    // super class overloads
    private MQCGenericInfo m_pSendInfo = new MQCGenericInfo();// @GuardedBy(this)
    /**
     * Sends without waiting for a reply. The method is synchronized because every data chunk is
     * built in the shared m_pSendInfo. A Socket message that has no data but has TYPE close is
     * turned into a close request. In that case performCloseSocketRequest calls back into
     * sendData, which works because Java monitors are reentrant.
     */
    public synchronized boolean sendData(MQCGenericInfo pInfo)
    {
        boolean bSuccess = false;
        String strService = pInfo.getAttributeString(_CONN_ATTR_SERVICE);
        if (strService.equals("Ping")) {
            pInfo.clear();
            bSuccess = write(pInfo);
        }
        else if (strService.equals("Socket")) {
            int iSocketId = pInfo.getAttributeInt(_SOCKET_ATTR_ID);
            MQCData pData = pInfo.getAttributeData(_SOCKET_ATTR_DATA);
            int iDataSize = pData != null ? pData.getDataSize() : 0;
            if (iDataSize > 0) {
                // write() takes the last two characters of the service name as the frame type
                // whenever DATA is non-empty. "SERVICE12" therefore yields type 12, and read()
                // tags that type as Socket data on receipt.
                m_pSendInfo.setAttributeString(ATTR_SERVICE,"SERVICE12");
                MQCData pInternalData = m_pSendInfo.getAttributeData("DATA");
                if (pInternalData == null) {
                    pInternalData = new MQCData();
                    m_pSendInfo.setAttributeData("DATA", pInternalData);
                }
                // Sized once, with room for the id byte plus the whole payload, even though each
                // frame carries at most iMaxSize payload bytes.
                pInternalData.ensureCapacity(iDataSize+1);

                // first byte carries the socket id
                pInternalData.getBuffer()[0] = (byte)(iSocketId & 0xff);

                // 32000 payload bytes plus the id byte stays below 0x7FFF (32767), the largest
                // size the 15-bit header field can carry.
                int		 iMaxSize = 32000;
                byte[]   pDataStart = pData.getBuffer();
                int      iOffset = 0;

                // send in chunks of at most iMaxSize bytes
                while (iDataSize > 0) {
                    // Example: a 70000-byte payload goes out as three frames carrying 32000, 32000
                    // and 6000 payload bytes. With the id byte each frame is 32001, 32001 and 6001
                    // bytes. bSuccess holds the result of the last write.
                    int iSize = Math.min(iDataSize,iMaxSize);

                    // Resetting the size to 1 keeps the id byte at index 0 and drops the previous
                    // chunk before the next chunk is appended.
                    pInternalData.setDataSize(1);
                    pInternalData.appendData(pData.getBuffer(),iOffset,iSize);

                    bSuccess = write(m_pSendInfo);

                    // continue
                    iDataSize -= iSize;
                    iOffset += iSize;
                }
            }
            else {
                // With no payload, only a close message triggers any output. Anything else returns
                // false.
                String strType = pInfo.getAttributeString(_SOCKET_ATTR_TYPE);
                if (strType != null && MQCStringUtil.compareStrings(strType,_SOCKET_TYPE_CLOSE)) {
                    pInfo.setAttributeString(_SOCKET_ATTR_TYPE, _SOCKET_TYPE_CLOSE);
                    MQCGenericInfo pResponse = new MQCGenericInfo();
                    bSuccess = performCloseSocketRequest(pInfo, pResponse);
                }
            }
        }

        return bSuccess;
    }


    // super class overloads
    protected void processData()
    {
        // Nothing is read before init, because the handshake code reads the same stream directly.
        // m_pInfo is reused across calls, and read() clears it before refilling it.
        if (m_bInitialized && read(m_pInfo)) {
            // Dispatch
            int iId = m_pInfo.getAttributeInt(ATTR_ID);
            // Ids from _sendRequest start at 1, so a positive _Id marks a reply to a pending
            // request. Raw frames never get _Id set by read(), so they go to dispatchData.
            if (iId > 0) {
                dispatchResponse(m_pInfo, iId);
            }
            else {
                dispatchData(m_pInfo);
            }
        }
    }


    /////////////////////////////////////////////////////////////////
    // Request Helper
    /////////////////////////////////////////////////////////////////
    private boolean performInitRequest(MQCGenericInfo pRequest, MQCGenericInfo pResponse)
    {
        boolean bSuccess = false;

        // Filled from the _SSON sub-info of the request. The username is read from it during
        // bridge start.
        MQCSessionInfo pInfo = new MQCSessionInfo();
        pRequest.getAttributeInfo(_CONN_ATTR_SESSION, pInfo);

        // The chain short-circuits: the first failing step stops the sequence, and the later
        // services are not started. Service 10 must come right after bridge start, because it
        // consumes the admin message that bridge start may have saved in m_pPendingAdminMsg.
        if (simulateBridgeStart(pInfo)
            && simulateServiceStart(10)
            && simulateServiceStart(11)
            && simulateServiceStart(12)
            && simulateServiceStart(13)) {
            bSuccess = true;
        }

        if (bSuccess) {
            // clear the username from the session info once the start is done
            pInfo.setUsername(null);
            pResponse.setAttributeInt(_CONN_ATTR_STATUS, 0);
        }

	    return bSuccess;
    }

    /**
     * Allocates a socket id from 1 to 126 and sends a blocking request through _sendRequest. The
     * socket-to-callback mapping is stored only when the reply carries SCS set to true. The id is
     * consumed even when the open fails.
     */
    private boolean performOpenSocketRequest(MQCGenericInfo pRequest, MQCGenericInfo pResponse)
    {
        boolean bSuccess = false;

        int iSocketId = createSocketId();

        String strHost = pRequest.getAttributeString(_SOCKET_ATTR_HOST);
        int    iPort = pRequest.getAttributeInt(_SOCKET_ATTR_PORT);
        int    iCallbackId = pRequest.getAttributeInt(_CONN_ATTR_CALLBACK);

        // IOP is true here and false in performCloseSocketRequest. SID carries the id allocated
        // above.
        pRequest.setAttributeString(ATTR_SERVICE, "SERVICE_12");
        pRequest.setAttributeBool("IOP", true);
        pRequest.setAttributeInt("SID", iSocketId);
        pRequest.setAttributeString("DHST", strHost);
        pRequest.setAttributeInt("DPRT", iPort);

        if (_sendRequest(pRequest, pResponse)) {
            if (pResponse.getAttributeBool("SCS")) {
                setCallbackForSocket(iSocketId, iCallbackId);
                bSuccess = true;
            }
            else {
                log.info("Cannot open Socket: Socket refused");
            }
        }
        else {
            log.info("Cannot send request");
        }
        return bSuccess;
    }

    /**
     * Start needs no exchange and reports success.
     */
    private boolean performStartSocketRequest(MQCGenericInfo pRequest, MQCGenericInfo pResponse)
    {
        return true;
    }

    /**
     * Serialises the whole request, including every attribute the caller set, and sends it as
     * socket data on control id 127 through sendData. Nothing waits for a reply. The
     * socket-to-callback mapping is left in place here; dispatchData removes it when a 127 message
     * arrives for that socket.
     */
    private boolean performCloseSocketRequest(MQCGenericInfo pRequest, MQCGenericInfo pResponse)
    {
        boolean bSuccess = false;

        int iSocketId = pRequest.getAttributeInt(_SOCKET_ATTR_ID);

        pRequest.setAttributeString(ATTR_SERVICE, "SERVICE_12");
        pRequest.setAttributeBool("IOP", false);
        pRequest.setAttributeInt("SID", iSocketId);

        MQCData pData = new MQCData();
        pRequest.writeToData(pData);

        // the close request travels as socket data on the control socket id 127
        MQCGenericInfo pMsgInfo = new MQCGenericInfo();
        pMsgInfo.setAttributeString(_CONN_ATTR_SERVICE, "Socket");
        pMsgInfo.setAttributeInt(_SOCKET_ATTR_ID, 127);
        pMsgInfo.setAttributeData(_SOCKET_ATTR_DATA, pData);
        
        // pMsgInfo has a DATA attribute and service Socket, so sendData takes its chunking path.
        bSuccess = sendData(pMsgInfo);

        return bSuccess;
    }


    /////////////////////////////////////////////////////////////////
    // Response helper
    /////////////////////////////////////////////////////////////////
    private void dispatchResponse(MQCGenericInfo pResponse, int iRequestId)
    {
        // Replies whose id is no longer registered, because of a timeout or an earlier reply, are
        // dropped. The copy must happen before removeFromResponseMap, since that call wakes the
        // waiter, which then checks the copied _Id.
        MQCGenericInfo pPendingResponse = getFromResponseMap(iRequestId);
        if (pPendingResponse != null) {
            pResponse.copyTo(pPendingResponse);
            removeFromResponseMap(iRequestId);
        }
    }

    // maps sid to callback
    private HashMap<Integer,Integer> m_pSocketToCallbackMap = new HashMap<Integer,Integer>();;

    /**
     * Returns -1 for a socket id that has no registered callback.
     */
    private int getCallbackFromSocket(int iSocketId)
    {
	    int iCallback = -1;

        Integer ii = m_pSocketToCallbackMap.get(iSocketId);
		if (ii != null) {
            iCallback = (int) ii;
		}
        return iCallback;
    }

    private void setCallbackForSocket(int iSocketId, int iCallbackId)
    {
        // Once socket ids wrap around, a reused id overwrites the older mapping.
        m_pSocketToCallbackMap.put(iSocketId, iCallbackId);
    }

    // begin callback
    private void dispatchData(MQCGenericInfo pInfo)
    {
        // Process Data, dispatch to callback if Socket

        String  strService = pInfo.getAttributeString(ATTR_SERVICE);
        // Only Socket frames reach the delegate. read() sets that service only for type-12 frames;
        // every other service is just logged.
        if (MQCStringUtil.compareStringsNoCase(strService,"Socket")) {
            MQCData pData = pInfo.getAttributeData(_SOCKET_ATTR_DATA);
            // socket processing
            MQCInfoConnectionDelegate pDelegate = getDelegate();
            if (pDelegate != null) {
                // The id is a signed byte. The ids this class writes stay between 1 and 127, so
                // here the value equals the id.
                int iSocketId = (int) (pData.getBuffer()[0]);

                // A frame on id 127 carries a serialised message after its first byte. Its SID
                // names the affected socket, and the delegate is told that socket was closed.
                if (iSocketId == 127) {
                    MQCGenericInfo pMsg = new MQCGenericInfo();
                    pMsg.readFromData(pData.getBuffer(), 1, pData.getDataSize()-1);
                    iSocketId = pMsg.getAttributeInt("SID");

                    int iCallbackId = getCallbackFromSocket(iSocketId);
                    boolean bRequest = pMsg.getAttributeBool("IRS");

                    // simulate close connection
                    MQCGenericInfo pMsgInfo = new MQCGenericInfo();
                    pMsgInfo.setAttributeInt(_SOCKET_ATTR_ID, iSocketId);
                    pMsgInfo.setAttributeString(_SOCKET_ATTR_TYPE, _SOCKET_TYPE_CLOSE);
                    pMsgInfo.setAttributeString(_CONN_ATTR_SERVICE, "Socket");
                    pMsgInfo.setAttributeInt(_CONN_ATTR_CALLBACK, iCallbackId);

                    // The mapping is removed before the delegate runs. Later frames for this id
                    // resolve to callback -1 until it is opened again.
                    m_pSocketToCallbackMap.remove(iSocketId);

                    pDelegate.onData(this, pMsgInfo);
                }
                else {
                    int iCallbackId = getCallbackFromSocket(iSocketId);
                    pInfo.setAttributeString(_CONN_ATTR_SERVICE, strService);
                    pInfo.setAttributeInt(_CONN_ATTR_CALLBACK, iCallbackId);
                    pInfo.setAttributeInt(_SOCKET_ATTR_ID, iSocketId);
                    // pInfo is m_pInfo from processData. The delegate receives it with the id byte
                    // hidden, and the next read() clears and refills it.
                    pData.setDataOffset(1);
                    pData.setDataSize(pData.getDataSize()-1); // skip socket byte
                    pDelegate.onData(this, pInfo);
                }
            }
        }
        else {
            // invalid service
            log.log(Level.INFO, "Dispatch failed: invalid service " + strService + "");
        }
    }
    // end callback

	
    /////////////////////////////////////////////////////////////////
    // Communication
    /////////////////////////////////////////////////////////////////
    private MQCGenericInfo m_pInfo = new  MQCGenericInfo();;
    /**
     * One-slot buffer for an admin message that bridge start read but could not use. Service 10
     * start consumes it before reading the stream. A second unrelated message overwrites the
     * first.
     */
    private MQCGenericInfo m_pPendingAdminMsg = new MQCGenericInfo();

    // Start routines 
    private boolean simulateBridgeStart(MQCSessionInfo pSessionInfo)
    {
        // Sends a BRIDGE type-1 request carrying UID, then reads up to 10 messages. It succeeds
        // only after it has answered the peer's own type-1 request and has seen a reply whose _Id
        // matches its request.
        boolean bSuccess = false;

        log.log(Level.INFO, "BridgeStart");

        String strUsername = pSessionInfo.getUsername();

        MQCGenericInfo pRequest = new MQCGenericInfo();
        pRequest.setAttributeString("UID", strUsername);
        if (_sendAdminRequest(pRequest, "BRIDGE", 1)) {

            boolean bRequestOK = false;
            boolean bResponseOK = false;

            // read() blocks until a frame arrives. A failed read ends the attempt, and 10 messages
            // without both conditions met count as failure.
            for (int i = 0; i < 10; ++i) { // at most 10 messages
                MQCGenericInfo pAdminMsg = new MQCGenericInfo();
                if (!read(pAdminMsg)) break;

                int iType = pAdminMsg.getAttributeInt(ATTR_TYPE);
                int iID = pAdminMsg.getAttributeInt(ATTR_ID);
                boolean bRequest = pAdminMsg.getAttributeBool(ATTR_IS_REQUEST);

                log.info("Bridge Start AdmMsg [Type=" + iType + ", ID=" + iID + ", Request=" + bRequest + "]");

                if (bRequest && iType == 1) {
                    MQCGenericInfo pResponse = new MQCGenericInfo();
                    pResponse.setAttributeString(ATTR_SERVICE, "BRIDGE");
                    // The reply echoes the peer's request id and has _IsRequest unset, so the peer
                    // can match it.
                    pResponse.setAttributeInt(ATTR_ID, iID);

                    MQCGenericInfo pClientInfo = new MQCGenericInfo();
                    pClientInfo.setAttributeString("USERID", strUsername);
                    pClientInfo.setAttributeString(ATTR_CLIENT_VERSION, "2.1.283");
                    pResponse.setAttributeInfo("CIF", pClientInfo);

                    MQCGenericInfo pATFInfo = new MQCGenericInfo();
                    pATFInfo.setAttributeBool("ALCA", true);
                    pATFInfo.setAttributeBool("ALNA", false);
                    pATFInfo.setAttributeBool("RNCA", false);
                    pResponse.setAttributeInfo("ATF", pATFInfo);

                    MQCGenericInfo pAIFInfo = new MQCGenericInfo();
                    pAIFInfo.setAttributeBool("WC_COMPRES", false);
                    pResponse.setAttributeInfo("AIF", pAIFInfo);

                    MQCGenericInfo pTNFInfo = new MQCGenericInfo();
                    pResponse.setAttributeInfo("TNF", pTNFInfo);

                    if (!write(pResponse)) break;
                    bRequestOK = true;
                }
                else if (!bRequest && iID == pRequest.getAttributeInt(ATTR_ID)) {
                    bResponseOK = true;
                }
                else {
                    // keep unrelated message for the service start
                    pAdminMsg.copyTo(m_pPendingAdminMsg);
                }
                if (bRequestOK && bResponseOK) {
                    bSuccess = true;
                    break;
                }
            }
        }
        log.log(Level.INFO, "BridgeStart " + (bSuccess ? "OK" : "Failed") );
        return bSuccess;
    }

    /**
     * Every service ends with a type-2 message that is confirmed when the peer sends back a type-2
     * message with the same service. Service 10 must first send type-3 and type-4 requests and
     * answer the peer's type-3 and type-4 requests.
     */
    private boolean simulateServiceStart(int iServiceID)
    {
        log.log(Level.INFO, "ServiceStart [ID=" + iServiceID + "]");

        boolean bSuccess;

        // service 10 additionally needs the network and DHCP exchange
        String strDestinationID = "SERVICE_" + iServiceID;
        if (iServiceID == 10) {
            MQCGenericInfo pRequest = new MQCGenericInfo();
            bSuccess = _sendAdminRequest(pRequest, strDestinationID, 3);
            if (bSuccess) {
                bSuccess = _sendAdminRequest(new MQCGenericInfo(), strDestinationID, 4);
            }
            if (bSuccess) {
                // wait for ok
                bSuccess = false;
                boolean bNetworkOK = false;
                boolean bDHCPOK = false;
                for (int i = 0; i < 10; ++i) { // at most 10 messages
                    // use a pending message first, then read
                    MQCGenericInfo pAdminMsg = new MQCGenericInfo();
                    boolean bHasAdminMsg = false;
                    // hasAttributes tells whether bridge start left a message. Clearing the slot
                    // after copying makes sure it is used only once.
                    if (m_pPendingAdminMsg.hasAttributes()) {
                        m_pPendingAdminMsg.copyTo(pAdminMsg);
                        m_pPendingAdminMsg.clear();
                        bHasAdminMsg = true;
                    }
                    else {
                        bHasAdminMsg = read(pAdminMsg);
                    }
                    if (!bHasAdminMsg) break;

                    int iType = pAdminMsg.getAttributeInt(ATTR_TYPE);
                    int iID = pAdminMsg.getAttributeInt(ATTR_ID);
                    boolean bRequest = pAdminMsg.getAttributeBool(ATTR_IS_REQUEST);

                    // network started
                    if (bRequest && iType == 3) {
                        MQCGenericInfo pResponse = new MQCGenericInfo();
                        pResponse.setAttributeString(ATTR_SERVICE, strDestinationID);
                        pResponse.setAttributeInt(ATTR_ID, iID);

                        MQCGenericInfo pAdapterInfo = new MQCGenericInfo();
                        pAdapterInfo.setAttributeLong("ADD", IPAddressUtil.toLong("169.254.146.73"));
                        pAdapterInfo.setAttributeLong("SUB", IPAddressUtil.toLong("255.255.0.0"));
                        pAdapterInfo.setAttributeString("NID", "MQCConnector");
                        pAdapterInfo.setAttributeString("NAM", "MQC Adapter");
                        pAdapterInfo.setAttributeLong("MAC", 123456789);
                        pAdapterInfo.setAttributeLong("GAT", 0);

                        // The same address and mask appear both on the adapter and in its NLS
                        // sub-info.
                        MQCGenericInfo pNetworkInfo = new MQCGenericInfo();
                        pNetworkInfo.setAttributeLong("IPA", IPAddressUtil.toLong("169.254.146.73"));
                        pNetworkInfo.setAttributeLong("SUB", IPAddressUtil.toLong("255.255.0.0"));
                        pAdapterInfo.setAttributeInfo("NLS", pNetworkInfo);

                        pAdapterInfo.setAttributeBool("CND", true); // connected 
                        pAdapterInfo.setAttributeInt("TYP", 1);
                        pAdapterInfo.setAttributeString("DSP", "MQC Adapter");

                        java.util.ArrayList<MQCGenericInfo> pAdapterList = new java.util.ArrayList<MQCGenericInfo>();
                        pAdapterList.add(pAdapterInfo);
                        // The adapter is sent twice: as the only entry of APL and again as ADP.
                        pResponse.setAttributeInfoList("APL", pAdapterList);

                        pResponse.setAttributeInfo("ADP", pAdapterInfo);
                        pResponse.setAttributeBool("ARC", false);

                        if (!write(pResponse)) break;
                        bNetworkOK = true;
                    }
                    // DHCP setting changed
                    else if (bRequest && iType == 4) {
                        // no response content required; just send reponse
                        MQCGenericInfo pResponse = new MQCGenericInfo();
                        pResponse.setAttributeString(ATTR_SERVICE, strDestinationID);
                        pResponse.setAttributeInt(ATTR_ID, iID);

                        if (!write(pResponse)) break;
                        bDHCPOK = true;
                    }
                    // The network and DHCP requests may arrive in either order. Messages that
                    // match neither are discarded, not saved, and still count toward the limit of
                    // 10.
                    if (bNetworkOK && bDHCPOK) {
                        bSuccess = true;
                        break;
                    }
                }
            }
        }
        else {
            bSuccess = true;
        }

        // services begin
        if (bSuccess) {
            // Not flagged as a request and with no _Id. write() copies ID onto the wire only when
            // the id is positive.
            MQCGenericInfo pAdminMsg = new MQCGenericInfo();
            pAdminMsg.setAttributeString(ATTR_SERVICE, strDestinationID);
            pAdminMsg.setAttributeInt(ATTR_TYPE, 2);

            bSuccess = false;
            if (write(pAdminMsg)) {
                // Failed reads and messages that do not match both use up attempts. After 10
                // attempts the start fails.
                for (int i = 0; i < 10; ++i) {
                    pAdminMsg = new MQCGenericInfo();
                    if (read(pAdminMsg)){
                        int iType = pAdminMsg.getAttributeInt(ATTR_TYPE);
                        String strDst = pAdminMsg.getAttributeString(ATTR_SERVICE);
                        if (iType == 2 && MQCStringUtil.compareStringsNoCase(strDestinationID, strDst)) {
                            bSuccess = true;
                            break;
                        }
                    }
                }
            }
        }

        log.log(Level.INFO, "ServiceStart [ID=" + iServiceID + "]" + (bSuccess ? "OK" : "Failed") );
        return bSuccess;
    }

    /////////////////////////////////////////////////////////////////
    // Communication
    /////////////////////////////////////////////////////////////////
    private int m_iRequestIDSeed = 2;
    /**
     * 0x7FFF (32767) is the largest value of the 15-bit size field, so any compressed payload fits
     * the read buffer.
     */
    private static final int MAX_WRITE_SIZE = 0x7FFF;

    /**
     * Admin ids come from their own counter, which starts at 2 and is independent of m_iRequestId.
     * Request and response map are unaffected. Note that pRequest is modified in place.
     */
    private boolean _sendAdminRequest(MQCGenericInfo pRequest, String strDestination, int iType)
    {
        pRequest.setAttributeString(ATTR_SERVICE, strDestination);
        pRequest.setAttributeInt(ATTR_ID, m_iRequestIDSeed++);
        pRequest.setAttributeBool(ATTR_IS_REQUEST, true);
        pRequest.setAttributeInt(ATTR_TYPE, iType);
        return write(pRequest);
    }

    /**
     * Holds compressed payloads only. Uncompressed frames are read straight into
     * m_pCompressionBuffer.
     */
    private byte m_pReadBuffer[] = new byte[MAX_WRITE_SIZE];
    /**
     * Every payload, whether decompressed or read raw, ends up in this 262144-byte buffer, and all
     * later branches read from it.
     */
    private byte m_pCompressionBuffer[] = new byte[262144];
    private final Object READ_SYNCHRONIZER = new Object();

    /**
     * Blocks until a frame arrives, then decodes it into pInfo. Frames whose service ends up null
     * are skipped. Returns false on any IOException, including end of stream and a type-2 stop
     * frame.
     */
    public boolean read(MQCGenericInfo pInfo)
    {
        boolean bSuccess = false;
        synchronized (READ_SYNCHRONIZER) {
        	do {
	            InputStream is = getInputStream();
	            byte pHeader[] = new byte[3];
	            bSuccess = false;
	            try {
	                // Header: 2 bytes size (high bit = compressed), 1 byte type
	                MQCStreamUtil.readFully(is, pHeader, 0, pHeader.length);
	                // Example: a size value of 0x8010 means a compressed payload of 16 bytes.
	                int  iSize = MQCArrayUtil.extractInteger(pHeader, 0, 2);

	                boolean bCompressed = (iSize & 0x8000) == 0x8000;
	                iSize &= 0x7FFF;

	                byte   iType = pHeader[2];
	                pInfo.clear();

	                byte[] pSrcBuffer = m_pReadBuffer;
	                byte[] pDstBuffer = m_pCompressionBuffer;

	                if (iSize > 0) {
	                    if (bCompressed) {
	                        MQCStreamUtil.readFully(is, pSrcBuffer, 0, iSize);
	                        // Decompressed output goes into pDstBuffer. Only a positive result
	                        // replaces iSize.
	                        int iDataSize = MQCCompressionUtil.decompress(pSrcBuffer, 0, iSize, pDstBuffer, 0, pDstBuffer.length);
	                        if (iDataSize > 0)
	                        	iSize = iDataSize;
	                    }
	                    else {
	                        MQCStreamUtil.readFully(is, pDstBuffer, 0, iSize);
	                    }
	                }
	                if (iType == 1) { // no service; skipped by the loop
	                    pInfo.setAttributeString(ATTR_SERVICE, null);
	                }
	                else if (iType == 2) { // stopped by remote side
	                    // EOFException is an IOException, so it is caught below and read() returns
	                    // false.
	                    throw new EOFException("Socket terminated by remote side");
	                }
	                else if (iType == 3) { // serialized message
	                    if (iSize > 0) {
	                        pInfo.readFromData(pDstBuffer, 0, iSize);

	                        // Copies the wire keys back onto the internal ones that the rest of
	                        // the class uses.
	                        pInfo.setAttributeInt(ATTR_ID, pInfo.getAttributeInt("ID"));
	                        pInfo.setAttributeString(ATTR_SERVICE, pInfo.getAttributeString("DST"));
	                        pInfo.setAttributeBool(ATTR_IS_REQUEST, pInfo.getAttributeBool("REQ"));
	                        pInfo.setAttributeInt(ATTR_TYPE, pInfo.getAttributeInt("TYP"));
	                    }
	                }
	                else { // raw data
	                    // Raw frames of any type other than 1, 2 or 3 land here. Only type 12 gets
	                    // a service, so other raw types, and empty ones, are skipped by the loop.
	                    if (iSize > 0) {
	                        MQCData pData = pInfo.getAttributeData(_SOCKET_ATTR_DATA);
	                        if (pData == null) {
	                            pData = new MQCData();
	                            pInfo.setAttributeData(_SOCKET_ATTR_DATA, pData);
	                        }
	                        pData.ensureCapacity(iSize);
	                        byte[] pDataBuffer = pData.getBuffer();
	                        System.arraycopy(pDstBuffer, 0, pDataBuffer, 0, iSize);
	                        pData.setDataSize(iSize);

	                        if (iType == 12) { // socket data
	                            pInfo.setAttributeString(ATTR_SERVICE, "Socket");
	                        }
	                    }
	                }
	                // Records the raw header type and reports status 0 for every frame that
	                // decodes.
	                pInfo.setAttributeInt("__Type", iType);
	                pInfo.setAttributeInt(ATTR_STATUS_CODE, 0);
	                bSuccess = true;
	            }
	            catch (IOException ioe) {
                    if (log.isLoggable(Level.INFO)) log.log(Level.INFO, "read() Failed", ioe);
	            }
            } while (bSuccess && pInfo.getAttributeString(ATTR_SERVICE) == null);
        }
        return bSuccess;
    }

    private final Object WRITE_SYNCHRONIZER = new Object();
    
    /**
     * Picks the frame type from the message. An empty service gives type 1 with no payload, a
     * service plus non-empty DATA gives the service's last two digits with DATA as payload, and
     * anything else gives type 3 with the serialised message. Examples: "SERVICE12" with 6001 data
     * bytes gives size 6001, type 12; "SERVICE_10" with no data gives type 3.
     */
    public boolean write(MQCGenericInfo pInfo)
    {
        boolean bSuccess = false;

        // Attaches an empty DATA attribute when none exists, so pData is never null below.
        MQCData pData = pInfo.getAttributeData(_SOCKET_ATTR_DATA);
        if (pData == null) {
            pData = new MQCData();
            pInfo.setAttributeData(_SOCKET_ATTR_DATA, pData);
        }

        synchronized (WRITE_SYNCHRONIZER) {
            byte   iHeaderType = 0;
            int    iDataSize = 0;
            String strService = pInfo.getAttributeString(ATTR_SERVICE);
            OutputStream os = getOutputStream();
            if (os != null) {
                try {
                    iHeaderType = 3;            // serialized message
                    if (MQCStringUtil.isEmpty(strService)) {
                        iHeaderType = 1;           // no service
                    }

                    int iID = pInfo.getAttributeInt(ATTR_ID);
                    if (iID > 0) {
                        pInfo.setAttributeInt("ID", pInfo.getAttributeInt(ATTR_ID));
                    }
                    pInfo.setAttributeBool("REQ", pInfo.getAttributeBool(ATTR_IS_REQUEST));
                    pInfo.setAttributeString("DST", strService);
                    pInfo.setAttributeInt("TYP", pInfo.getAttributeInt(ATTR_TYPE));

                    iDataSize = pData.getDataSize();
                    if (iDataSize > 0) {
                        // For Sockets: header type from the last two digits of the service name
                        String strType = strService.substring(strService.length()-2);
                        iHeaderType = (byte) IntegerUtil.parseInt(strType, 10, 0);
                    }
                    else {
                        pInfo.writeToData(pData);
                        iDataSize = pData.getDataSize();

                        // Type 1 is serialised, but its size is forced to 0, so no payload is
                        // sent.
                        if (iHeaderType == 1)
                            iDataSize = 0;
                    }

                    byte[] pHeader = new byte[3];
                    // The size goes through IntegerUtil.setBit with false for the 0x8000 flag bit,
                    // which read() treats as compressed.
                    MQCArrayUtil.insertLong(pHeader, IntegerUtil.setBit(iDataSize, false, 0x8000), 0, 2);
                    pHeader[2] = iHeaderType;
                    os.write(pHeader);

                    if (iDataSize > 0){
                        os.write(pData.getBuffer(), 0, iDataSize);
                    }
                    os.flush();
                    bSuccess = true;
                }
                catch (IOException ioe) {
                    if (log.isLoggable(Level.FINEST)) log.log(Level.FINEST, "write() Failed ", ioe);
                }
            }
        }
        return bSuccess;
    }


    ///////////////////////////////
    // Requests
    //
    private int m_iRequestId = 1; // id = 0 is reserved for invalid request
    private static final int REQUEST_TIMEOUT = 60000;

    /**
     * Registers pResponse under a new id, writes the request, and waits up to REQUEST_TIMEOUT (60
     * s) on pResponse's monitor. It succeeds only if dispatchResponse has copied in a reply
     * carrying the same _Id.
     */
    public boolean _sendRequest(MQCGenericInfo pRequest, MQCGenericInfo pResponse)
    {
        boolean bSuccess = false;
        int iRequestId = m_iRequestId++;

        pRequest.setAttributeInt(ATTR_ID, iRequestId);
        pRequest.setAttributeBool(ATTR_IS_REQUEST, true);

        if (log.isLoggable(Level.FINEST)) log.log(Level.FINEST,"Connection", "SendRequest [ID=" + iRequestId + "]");
        addToResponseMap(iRequestId, pResponse);
        if (write(pRequest)) {
            synchronized (pResponse) {
                try {
                    // The reply may be dispatched and its notify fire before this thread takes the
                    // monitor. Checking the map first avoids waiting out the full timeout in that
                    // case.
                    if (getFromResponseMap(iRequestId) != null)
                        pResponse.wait(REQUEST_TIMEOUT);
                }
                catch (InterruptedException ie) {
                    if (log.isLoggable(Level.INFO)) log.log(Level.INFO, "SendRequest Interrupted", ie);
                }
            }
            // After a timeout or interrupt, pResponse is still in the cleared state set by
            // addToResponseMap, so _Id cannot match.
            if (pResponse.getAttributeInt(ATTR_ID) == iRequestId)
                bSuccess = true;
        }
        // Does nothing if dispatchResponse already removed the entry. Otherwise it drops the
        // entry, so a late reply is ignored.
        removeFromResponseMap(iRequestId); // frees waiting thread
        if (log.isLoggable(Level.FINE)) log.log(Level.FINE, "SendRequest [ID=" + iRequestId + "] " + (bSuccess ? "OK" : "Failed") );
        return bSuccess;
    }

    /**
     * Shared by threads waiting in _sendRequest and the reading thread in dispatchResponse. Every
     * access holds this map's own monitor.
     */
    private final HashMap<Integer,MQCGenericInfo> m_pResponseMap = new HashMap<Integer,MQCGenericInfo>();

    private void addToResponseMap(int iRequestId, MQCGenericInfo pResponse)
    {
        synchronized (m_pResponseMap) {
            // Clearing before registration makes sure a stale _Id left in a reused response object
            // can never look like a match.
            pResponse.clear();
            m_pResponseMap.put(iRequestId, pResponse);
        }
    }

    public MQCGenericInfo getFromResponseMap(int iRequestId)
    {
        synchronized (m_pResponseMap) {
        	return m_pResponseMap.get(iRequestId);
        }
    }

    // wakes the thread waiting on pResponse
    public void removeFromResponseMap(int iRequestId)
    {
        // The map lock is released before pResponse's monitor is taken. _sendRequest holds
        // pResponse's monitor while it looks up the map, so this order avoids nesting the two
        // locks the other way round here.
        MQCGenericInfo pResponse;
        synchronized (m_pResponseMap) {
            pResponse = m_pResponseMap.remove(iRequestId);
        }
        if (pResponse != null) {
            synchronized (pResponse) {
                pResponse.notifyAll();
            }
        }
    }

    /**
     * Wakes every waiting _sendRequest before emptying the map. Each waiter then finds no matching
     * _Id and returns false.
     */
    public void clearResponseMap()
    {
        synchronized (m_pResponseMap) {
            for (MQCGenericInfo pResponse : m_pResponseMap.values()) {
                synchronized (pResponse) {
                    pResponse.notifyAll();
                }
            }
            m_pResponseMap.clear();
        }
    }

    ///////////////////////////////
    // Sockets
    //
    private int m_iSocketId = 1; // id = 0 is reserved for invalid socket

    /**
     * Hands out ids from 1 to 126. Id 127 is reserved for control messages and 0 is never
     * returned. Example: after 126 has been issued, the next call draws 127, returns 1 and sets
     * the seed to 2.
     */
    private int createSocketId()
    {
        int iSocketId = m_iSocketId++;
        if (iSocketId > 126)
        {
            iSocketId = 1;
            m_iSocketId = 2;
        }
        return iSocketId;
    }
}
