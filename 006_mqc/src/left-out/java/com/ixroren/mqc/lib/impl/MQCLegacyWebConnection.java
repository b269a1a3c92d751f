/*
 * Speaks a framed binary protocol over the streams supplied by MQCWebConnection. Each frame has a
 * three-byte header, a two-byte length word whose bit 15 flags compression plus a type byte,
 * followed by either a serialized MQCGenericInfo or raw socket bytes. sendRequest with the _INIT
 * flag runs a BRIDGE handshake and then starts services 10 to 13, and processData dispatches
 * nothing until such a start has been attempted. Tunneled sockets are opened through a blocking
 * request/reply exchange kept in responseMap, carry data in frames whose first byte is the socket
 * id, and are closed through control frames that use id 127. read and write each hold their own
 * lock, so a read and a write may overlap but two reads or two writes may not.
 */
package com.ixroren.mqc.lib.impl;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.data.MQCInfoConnectionDelegate;
import com.ixroren.mqc.core.net.MQCConnectionInfo;
import com.ixroren.mqc.core.net.MQCWebConnection;
import com.ixroren.mqc.core.util.CompressionUtil;
import com.ixroren.mqc.lib.info.MQCSessionInfo;
import com.ixroren.mqc.util.ByteCodec;
import com.ixroren.mqc.util.Ipv4Utils;
import com.ixroren.mqc.util.NumberUtils;
import com.ixroren.mqc.util.StreamUtil;
import com.ixroren.mqc.util.StringUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MQCLegacyWebConnection extends MQCWebConnection {
    private static final Logger logger2 =  Logger.getLogger("com.ixroren.mqc.MQCLegacyWebConnection");
    /**
     * Underscore-prefixed attributes hold the message envelope on the in-memory side; write copies
     * them to the wire keys ID, DST, REQ and TYP, and read copies them back.
     */
    private static final String SERVICE_ATTR = "_Service";
    private static final String ID_ATTR = "_Id";
    private static final String STATUS_CODE_ATTR = "_StatusCode";
    private static final String IS_REQUEST_ATTR2 = "_IsRequest";
    private static final String TYPE_ATTR = "_Type";
    public static final String ATTR_CLIENT_VERSION = "CVS";
    /**
     * Plain keys read from callers of sendRequest and sendData and set on the infos handed to the
     * delegate.
     */
    private static final String TYPE_KEY = "TYPE";
    private static final String STATUS_KEY = "STATUS";
    private static final String ID_KEY = "ID";
    private static final String DATA_KEY = "DATA";
    private static final String HOST_KEY = "HOST";
    private static final String PORT_KEY = "PORT";
    private static final String OPEN_CMD = "open";
    private static final String START_CMD = "start";
    private static final String DATA_CMD = "data";
    private static final String CLOSE_CMD = "close";
    /**
     * _INIT selects the bridge start in sendRequest, _SSON carries the session record, _SRV picks
     * the Ping or Socket path, and _CID is the caller's connection id that socket frames are
     * tagged with on delivery.
     */
    private static final String INIT_ATTR = "_INIT";
    private static final String SESSION_ATTR = "_SSON";
    private static final String CONNECTION_ID_ATTR = "_CID";
    private static final String SERVER_ATTR = "_SRV";
    private static final String STATUS_ATTR = "_STS";
    /**
     * Gates processData: cleared on every open and set once a bridge start has been attempted, so
     * processData does not consume frames while the handshake is reading the stream itself.
     */
    private boolean bridged = false;

    @Override
    public boolean open(MQCConnectionInfo connectionInfo) {
        bridged = false;
        return super.open(connectionInfo);
    }

    /**
     * Routes a caller's request. An _INIT flag runs the bridge handshake; otherwise _SRV chooses a
     * Ping keep-alive or a Socket command named by TYPE, where open goes to openSocket, start
     * succeeds at once and close becomes a control frame built by writeInfo. Any other _SRV or
     * TYPE leaves the result false. For every Socket request the response gets _STS set to 0, even
     * when the command failed.
     */
    @Override
    public boolean sendRequest(MQCGenericInfo request, MQCGenericInfo response, int timeout) {
        boolean result = false;
        if (request.getAttributeBool(INIT_ATTR)) {
            result = startBridgeSession(request, response);
            // Set after the attempt whatever its result, which is what lets processData start
            // reading frames.
            bridged = true;
        } else {
            String server = request.getAttributeString(SERVER_ATTR);
            if (server != null && server.equalsIgnoreCase("Ping")) {
                // Clearing removes _Service, so write treats the service as empty and sends a type
                // 1 keep-alive made of the three-byte header with length 0.
                request.clear();
                result = write(request);
            } else if (server != null && server.equalsIgnoreCase("Socket")) {
                String type = request.getAttributeString(TYPE_KEY);
                if (StringUtil.compareStringsNoCase(type, OPEN_CMD)) {
                    result = openSocket(request, response);
                } else if (StringUtil.compareStringsNoCase(type, START_CMD)) {
                    result = true;
                } else if (StringUtil.compareStringsNoCase(type, CLOSE_CMD)) {
                    result = writeInfo(request);
                }
                response.setAttributeInt(STATUS_ATTR, 0);
            }
        }
        return result;
    }

    private static boolean resetStatistics() {
        return true;
    }

    /**
     * Reused frame for outgoing socket data; sendData is synchronized because every call rewrites
     * this shared object.
     */
    private MQCGenericInfo dataFrame = new MQCGenericInfo();
    /**
     * Maps the one-byte socket id allocated by openSocket to the caller's _CID, so incoming frames
     * can be tagged with the connection they belong to.
     */
    private HashMap<Integer, Integer> socketConnections = new HashMap<>();
    /**
     * Reused by processData for every frame; for data frames the delegate receives this same
     * object, so its content is replaced by the next read.
     */
    private MQCGenericInfo incoming = new MQCGenericInfo();
    /**
     * Holds a message read during the bridge handshake that was neither the expected request nor
     * the expected reply; startService(10) consumes it before reading the stream. A second stray
     * message overwrites the first.
     */
    private MQCGenericInfo pending = new MQCGenericInfo();
    /**
     * Ids for handshake messages sent by sendServiceRequest, counted separately from
     * nextRequestId.
     */
    private int requestCounter = 2;
    private static final int SMALL_BUFFER_SIZE = 32767;
    /**
     * Receives compressed payloads; 32767 is the largest length the 15-bit header field can state.
     */
    private byte[] smallBuffer = new byte[32767];
    /**
     * Holds plain payloads and decompression output, which is capped at this size.
     */
    private byte[] largeBuffer = new byte[262144];
    /**
     * Separate monitors for the two directions of the stream.
     */
    private final Object readLock2 = new Object();
    private final Object writeLock2 = new Object();
    /**
     * Ids for _sendRequest, starting at 1; a positive _Id on an incoming frame is what marks it as
     * a reply in processData.
     */
    private int nextRequestId = 1;
    /**
     * Same 60000 milliseconds as the wait in _sendRequest.
     */
    private static final int REQUEST_TIMEOUT = 60000;
    /**
     * Request id to the response info a _sendRequest caller waits on; guarded by its own monitor
     * because both the waiter and processData touch it.
     */
    private final HashMap<Integer, MQCGenericInfo> responseMap = new HashMap<>();
    private int nextSocketId = 1;

    // Socket ids wrap back to 1 after 126; 127 is reserved for control frames
    private int allocateSocketId() {
        // Example: with nextSocketId at 126 the call returns 126; the next call reads 127, returns
        // 1 and leaves 2 for the one after.
        int id = nextSocketId++;
        if (id > 126) {
            id = 1;
            nextSocketId = 2;
        }
        return id;
    }

    /**
     * Reads the session record from _SSON, runs the BRIDGE handshake with its username, then
     * starts services 10 to 13. The bridge counts as started only if, within ten reads, both the
     * server's answer to our BRIDGE request and the server's own type 1 request, answered here,
     * arrive. On full success _STS is set to 0 in the response.
     */
    private boolean startBridgeSession(MQCGenericInfo request, MQCGenericInfo response) {
        boolean success = false;
        MQCSessionInfo session = new MQCSessionInfo();
        request.getAttributeInfo(SESSION_ATTR, session);

        logger2.log(Level.INFO, "BridgeStart");
        boolean bridgeStarted = false;
        String username = session.getUsername();

        MQCGenericInfo bridgeMsg = new MQCGenericInfo();
        bridgeMsg.setAttributeString("UID", username);

        // The BRIDGE request is type 1; the server's answer and its own request may come in either
        // order.
        if (sendServiceRequest(bridgeMsg, "BRIDGE", 1)) {
            boolean sent = false;
            boolean sent2 = false;

            for (int i = 0; i < 10; i++) {
            MQCGenericInfo msg = new MQCGenericInfo();
            if (!read(msg)) {
                break;
            }

            int type = msg.getAttributeInt(TYPE_ATTR);
            int id = msg.getAttributeInt(ID_ATTR);
            boolean isReq = msg.getAttributeBool(IS_REQUEST_ATTR2);
            logger2.info("Bridge Start AdmMsg [Type=" + type + ", ID=" + id + ", Request=" + isReq + "]");
            boolean done = false;
            // Answers the server's request under the same id with the user id, the fixed client
            // version and fixed feature flags.
            if (isReq && type == 1) {
                MQCGenericInfo reply = new MQCGenericInfo();
                reply.setAttributeString(SERVICE_ATTR, "BRIDGE");
                reply.setAttributeInt(ID_ATTR, id);
                MQCGenericInfo cif = new MQCGenericInfo();
                cif.setAttributeString("USERID", username);
                cif.setAttributeString(ATTR_CLIENT_VERSION, "2.1.283");
                reply.setAttributeInfo("CIF", cif);
                MQCGenericInfo atf = new MQCGenericInfo();
                atf.setAttributeBool("ALCA", true);
                atf.setAttributeBool("ALNA", false);
                atf.setAttributeBool("RNCA", false);
                reply.setAttributeInfo("ATF", atf);
                MQCGenericInfo aif = new MQCGenericInfo();
                aif.setAttributeBool("WC_COMPRES", false);
                reply.setAttributeInfo("AIF", aif);
                reply.setAttributeInfo("TNF", new MQCGenericInfo());
                done = true;
                if (!write(reply)) {
                    break;
                }
                sent2 = true;
            } else if (!isReq && id == bridgeMsg.getAttributeInt(ID_ATTR)) {
                done = true;
                sent = true;
            } else {
                // Anything else is parked for startService(10) instead of being dropped.
                msg.copyTo(pending);
            }
            // Both directions must be seen; a failed read or reply write ends the loop early with
            // bridgeStarted still false.
            if (done && sent2 && sent) {
                bridgeStarted = true;
                break;
            }
        }
        }
        logger2.log(Level.INFO, "BridgeStart " + (bridgeStarted ? "OK" : "Failed"));
        // && short-circuits, so services start in the order 10, 11, 12, 13 and stop at the first
        // failure.
        if (bridgeStarted && startService(10) && startService(11) && startService(12) && startService(13)) {
            success = true;
        }
        if (success) {
            // Runs only when the bridge and all four services started.
            session.setUsername(null);
            response.setAttributeInt(STATUS_ATTR, 0);
        }
        return success;
    }

    /**
     * Opens a tunneled socket to HOST and PORT by rewriting request into a service 12 open request
     * with a new socket id and waiting for the reply. A reply with SCS true registers the socket
     * id against the caller's _CID; a refusal or a missing reply returns false.
     */
    private boolean openSocket(MQCGenericInfo request, MQCGenericInfo response) {
        boolean success = false;
        // The id is taken before sending, so a refused open still advances the counter.
        int id = allocateSocketId();
        String host = request.getAttributeString(HOST_KEY);
        int port = request.getAttributeInt(PORT_KEY);
        int connectionId = request.getAttributeInt(CONNECTION_ID_ATTR);

        // The caller's request is rewritten in place.
        request.setAttributeString(SERVICE_ATTR, "SERVICE_12");
        request.setAttributeBool("IOP", true);
        request.setAttributeInt("SID", id);
        request.setAttributeString("DHST", host);
        request.setAttributeInt("DPRT", port);

        // Blocks for up to 60 seconds until processData hands over the reply matched by id.
        if (_sendRequest(request, response)) {
            if (response.getAttributeBool("SCS")) {
            // Only accepted sockets enter the map; their incoming frames are then delivered with
            // this connection id.
            socketConnections.put(id, connectionId);
            success = true;
        } else {
            logger2.info("Cannot open Socket: Socket refused");
        }
        } else {
            logger2.info("Cannot send request");
        }
        return success;
    }

    /**
     * Sends a service 12 command for socket ID with IOP false: the whole request is serialized and
     * passed to sendData as the payload of a control frame.
     */
    private boolean writeInfo(MQCGenericInfo request) {
        boolean ok = false;
        int id = request.getAttributeInt(ID_KEY);
        request.setAttributeString(SERVICE_ATTR, "SERVICE_12");
        request.setAttributeBool("IOP", false);
        request.setAttributeInt("SID", id);
        MQCData data = new MQCData();
        request.writeToData(data);
        MQCGenericInfo msg = new MQCGenericInfo();
        msg.setAttributeString(SERVER_ATTR, "Socket");
        // 127 as the socket id marks a control frame, whose payload is parsed as a serialized info
        // rather than raw bytes.
        msg.setAttributeInt(ID_KEY, 127);
        msg.setAttributeData(DATA_KEY, data);
        if (sendData(msg)) {
            ok = true;
        }
        return ok;
    }

    /**
     * Sends a Ping keep-alive or, for _SRV Socket, either the DATA bytes for socket ID or, when
     * there are none, a close command. Data is split into frames of at most 32000 bytes plus the
     * one-byte socket id, which keeps each frame under the 32767 limit of the header's length
     * field. synchronized because all calls share dataFrame.
     */
    @Override
    public synchronized boolean sendData(MQCGenericInfo request) {
        boolean result = false;
        String server = request.getAttributeString(SERVER_ATTR);
        if (server.equals("Ping")) {
            request.clear();
            result = write(request);
        } else if (server.equals("Socket")) {
            int socketId = request.getAttributeInt(ID_KEY);
            MQCData dataBuf = request.getAttributeData(DATA_KEY);
            // A missing DATA counts as empty and leads to the close branch.
            int dataLen = dataBuf != null ? dataBuf.getDataSize() : 0;

            if (dataLen > 0) {
                dataFrame.setAttributeString(SERVICE_ATTR, "SERVICE12");
                MQCData frameData = dataFrame.getAttributeData(DATA_KEY);
                if (frameData == null) {
                    frameData = new MQCData();
                    dataFrame.setAttributeData(DATA_KEY, frameData);
                }
                // One extra byte is reserved for the socket id, which stays in place because each
                // pass resets the size to 1 before appending.
                frameData.ensureCapacity(dataLen + 1);
                // First byte of each frame carries the socket id
                frameData.getBuffer()[0] = (byte) socketId;
                int offset = 0;
                byte[] buf = dataBuf.getBuffer();
                while (dataLen > 0) {
                    // Example: 70000 bytes go out as three frames carrying 32000, 32000 and 6000
                    // bytes, each after the socket-id byte.
                    int chunk = Math.min(dataLen, 32000);
                    frameData.setDataSize(1);
                    frameData.appendData(buf, offset, chunk);
                    // Only the last frame's write result is returned.
                    result = write(dataFrame);
                    dataLen -= chunk;
                    offset += chunk;
                }
            } else {
                String type = request.getAttributeString(TYPE_KEY);
                // Case-sensitive match here, unlike sendRequest; close is the only command sent
                // when there is no data.
                if (type != null && StringUtil.compareStrings(type, CLOSE_CMD)) {
                    request.setAttributeString(TYPE_KEY, CLOSE_CMD);
                    new MQCGenericInfo();
                    result = writeInfo(request);
                }
            }
        }
        return result;
    }

    /**
     * Consumes one frame per call once bridged. Frames with a positive _Id are replies: they are
     * copied into the info a _sendRequest caller waits on and the entry is removed, which wakes
     * that caller; replies nobody waits for are dropped. Other frames must carry the Socket
     * service, which read sets for type 12 frames, and go to the delegate; without a delegate they
     * are dropped.
     */
    @Override
    protected void processData() {
        if (bridged && read(incoming)) {
            int msgId = incoming.getAttributeInt(ID_ATTR);
            // A reply is recognised by id alone, before the service is looked at.
            if (msgId > 0) {
                MQCGenericInfo pending = getFromResponseMap(msgId);
                if (pending != null) {
                    incoming.copyTo(pending);
                    removeFromResponseMap(msgId);
                }
                return;
            }
            String service = incoming.getAttributeString(SERVICE_ATTR);
            if (StringUtil.compareStringsNoCase(service, "Socket")) {
                MQCData socketData = incoming.getAttributeData(DATA_KEY);
                MQCInfoConnectionDelegate delegate = getDelegate();
                if (delegate != null) {
                    byte socketId = socketData.getBuffer()[0];
                    // Socket id 127 is a control frame: the remaining bytes are a serialized info
                    // whose SID names the socket that closed. It becomes a close notice with TYPE
                    // close and the mapped _CID, and the mapping is dropped before delivery.
                    if (socketId == 127) {
                        MQCGenericInfo closeMsg = new MQCGenericInfo();
                        closeMsg.readFromData(socketData.getBuffer(), 1, socketData.getDataSize() - 1);
                        int id = closeMsg.getAttributeInt("SID");
                        // Yields -1 when the socket id was never registered.
                        int connId = removePendingRequest(id);
                        boolean irs = closeMsg.getAttributeBool("IRS");
                        MQCGenericInfo closeInfo = new MQCGenericInfo();
                        closeInfo.setAttributeInt(ID_KEY, id);
                        closeInfo.setAttributeString(TYPE_KEY, CLOSE_CMD);
                        closeInfo.setAttributeString(SERVER_ATTR, "Socket");
                        closeInfo.setAttributeInt(CONNECTION_ID_ATTR, connId);
                        socketConnections.remove(id);
                        delegate.onData(this, closeInfo);
                    } else {
                        // A data frame's first byte is its socket id, which picks the _CID.
                        int connId = removePendingRequest(socketId);
                        incoming.setAttributeString(SERVER_ATTR, service);
                        incoming.setAttributeInt(CONNECTION_ID_ATTR, connId);
                        incoming.setAttributeInt(ID_KEY, socketId);
                        // Skips the socket-id byte so the delegate sees only payload: a 1001-byte
                        // frame is delivered with offset 1 and size 1000.
                        socketData.setDataOffset(1);
                        socketData.setDataSize(socketData.getDataSize() - 1);
                        delegate.onData(this, incoming);
                    }
                }
            } else {
                logger2.log(Level.INFO, "Dispatch failed: invalid service " + service);
            }
        }
    }

    /**
     * Brings up SERVICE_<n>. For 10 only, it first sends type 3 and type 4 requests and then must
     * answer the server's type 3 and type 4 requests within ten messages, taking the message
     * parked in pending before reading the stream. Every service then sends a type 2 message and
     * waits, again for at most ten reads, for a type 2 message naming the same service. Returns
     * false at the first step that fails.
     */
    private boolean startService(int serviceType) {
        logger2.log(Level.INFO, "ServiceStart [ID=" + serviceType + "]");
        String serviceName = "SERVICE_" + serviceType;
        boolean started = true;
        if (serviceType == 10) {
            MQCGenericInfo svcMsg = new MQCGenericInfo();
            boolean gotRequest = false;
            boolean hasPending = false;
            // Assignment inside the condition: started becomes false, skipping both loops below,
            // if the type 3 request cannot be written.
            if ((started = sendServiceRequest(svcMsg, serviceName, 3))) {
                started = sendServiceRequest(new MQCGenericInfo(), serviceName, 4);
            }
            if (started) {
                started = false;
                for (int j = 0; j < 10; j++) {
                MQCGenericInfo svcResp = new MQCGenericInfo();
                boolean readOk;
                // The parked message is used once and cleared, so later passes read from the
                // stream.
                if (this.pending.hasAttributes()) {
                    this.pending.copyTo(svcResp);
                    this.pending.clear();
                    readOk = true;
                } else {
                    readOk = read(svcResp);
                }
                if (!readOk) {
                    break;
                }
                int respType = svcResp.getAttributeInt(TYPE_ATTR);
                int respId = svcResp.getAttributeInt(ID_ATTR);
                boolean isReq = svcResp.getAttributeBool(IS_REQUEST_ATTR2);
                // Answers a type 3 request under its id with a fixed adapter record, sent both as
                // the single entry of APL and as ADP.
                if (isReq && respType == 3) {
                    MQCGenericInfo reply = new MQCGenericInfo();
                    reply.setAttributeString(SERVICE_ATTR, serviceName);
                    reply.setAttributeInt(ID_ATTR, respId);
                    MQCGenericInfo addrInfo = new MQCGenericInfo();
                    addrInfo.setAttributeLong("ADD", Ipv4Utils.ipToLong("169.254.146.73"));
                    addrInfo.setAttributeLong("SUB", Ipv4Utils.ipToLong("255.255.0.0"));
                    addrInfo.setAttributeString("NID", "MQCConnector");
                    addrInfo.setAttributeString("NAM", "MQC Adapter");
                    addrInfo.setAttributeLong("MAC", 123456789L);
                    addrInfo.setAttributeLong("GAT", 0L);
                    MQCGenericInfo netAddr = new MQCGenericInfo();
                    netAddr.setAttributeLong("IPA", Ipv4Utils.ipToLong("169.254.146.73"));
                    netAddr.setAttributeLong("SUB", Ipv4Utils.ipToLong("255.255.0.0"));
                    addrInfo.setAttributeInfo("NLS", netAddr);
                    addrInfo.setAttributeBool("CND", true);
                    addrInfo.setAttributeInt("TYP", 1);
                    addrInfo.setAttributeString("DSP", "MQC Adapter");
                    ArrayList addrList = new ArrayList<>();
                    addrList.add(addrInfo);
                    reply.setAttributeInfoList("APL", addrList);
                    reply.setAttributeInfo("ADP", addrInfo);
                    reply.setAttributeBool("ARC", false);
                    if (!write(reply)) {
                        break;
                    }
                    gotRequest = true;
                } else if (isReq && respType == 4) {
                    MQCGenericInfo reply = new MQCGenericInfo();
                    reply.setAttributeString(SERVICE_ATTR, serviceName);
                    reply.setAttributeInt(ID_ATTR, respId);
                    if (!write(reply)) {
                        break;
                    }
                    hasPending = true;
                }
                // Replies to our own type 3 and 4 requests match neither branch and are only read
                // past.
                if (gotRequest && hasPending) {
                    started = true;
                    break;
                }
            }
            }
        }
        if (started) {
            started = false;
            MQCGenericInfo typeMsg = new MQCGenericInfo();
            typeMsg.setAttributeString(SERVICE_ATTR, serviceName);
            // The type 2 message is not a request and takes no id from sendServiceRequest.
            typeMsg.setAttributeInt(TYPE_ATTR, 2);
            if (write(typeMsg)) {
                for (int k = 0; k < 10; k++) {
                MQCGenericInfo resp2 = new MQCGenericInfo();
                if (read(resp2)) {
                    int respType2 = resp2.getAttributeInt(TYPE_ATTR);
                    String svc = resp2.getAttributeString(SERVICE_ATTR);
                    // Messages for other services or types are read and discarded; ten of them
                    // mean failure even without a read error.
                    if (respType2 == 2 && StringUtil.compareStringsNoCase(serviceName, svc)) {
                        started = true;
                        break;
                    }
                }
            }
            }
        }
        logger2.log(Level.INFO, "ServiceStart [ID=" + serviceType + "]" + (started ? "OK" : "Failed"));
        return started;
    }

    /**
     * Stamps the request envelope and sends it; ids come from requestCounter, so the first
     * handshake message gets 2, and callers match replies against the _Id left on msg.
     */
    private boolean sendServiceRequest(MQCGenericInfo msg, String serviceName, int type) {
        msg.setAttributeString(SERVICE_ATTR, serviceName);
        msg.setAttributeInt(ID_ATTR, requestCounter++);
        msg.setAttributeBool(IS_REQUEST_ATTR2, true);
        msg.setAttributeInt(TYPE_ATTR, type);
        return write(msg);
    }

    /**
     * Reads frames until one yields a service name and fills info from it; returns false on any
     * I/O failure or on a type 2 frame, which is thrown as EOFException and caught below. Type 1
     * is skipped, type 3 is a serialized info whose wire keys ID, DST, REQ and TYP are copied to
     * the underscore attributes, type 12 is raw socket data tagged Socket, and other types are
     * skipped because no service is set.
     */
    public boolean read(MQCGenericInfo info) {
        InputStream in;
        boolean success = false;
        synchronized (readLock2) {
            // The loop repeats while the last frame left _Service null, so keep-alives and
            // untagged frames never reach the caller; the stream is fetched again on each pass.
            do {
            in = getInputStream();
            byte[] header = new byte[3];
            success = false;
            try {
                // Header: 15-bit length with compression flag in the top bit, then the frame type
                StreamUtil.readFully(in, header, 0, 3);
                // Example: a length word of 0x8010 means a compressed 16-byte payload, while
                // 0x0010 means 16 bytes sent plain.
                int lenWord = ByteCodec.unpackInt(header, 0, 2);
                boolean compressed = (lenWord & 0x8000) == 32768;
                int dataLen = lenWord & 0x7FFF;
                byte type = header[2];
                info.clear();
                byte[] rawBuf = smallBuffer;
                byte[] dataBuf = largeBuffer;
                // A zero length reads nothing, as for the type 1 keep-alive write sends.
                if (dataLen > 0) {
                    if (compressed) {
                        StreamUtil.readFully(in, rawBuf, 0, dataLen);
                        // Compressed bytes land in smallBuffer and are expanded into largeBuffer,
                        // so a payload may grow to at most 262144 bytes.
                        int decompressedLen = CompressionUtil.decompress(rawBuf, 0, dataLen, dataBuf, 0, dataBuf.length);
                        if (decompressedLen > 0) {
                            dataLen = decompressedLen;
                        }
                    } else {
                        StreamUtil.readFully(in, dataBuf, 0, dataLen);
                    }
                }
                if (type == 1) {
                    info.setAttributeString(SERVICE_ATTR, null);
                } else if (type == 2) {
                    // Ends the read with false through the catch below.
                    throw new EOFException("Socket terminated by remote side");
                } else if (type == 3) {
                    // A type 3 frame with no payload sets no service and is read past.
                    if (dataLen > 0) {
                        info.readFromData(dataBuf, 0, dataLen);
                        info.setAttributeInt(ID_ATTR, info.getAttributeInt("ID"));
                        info.setAttributeString(SERVICE_ATTR, info.getAttributeString("DST"));
                        info.setAttributeBool(IS_REQUEST_ATTR2, info.getAttributeBool("REQ"));
                        info.setAttributeInt(TYPE_ATTR, info.getAttributeInt("TYP"));
                    }
                } else if (dataLen > 0) {
                    MQCData dataObj = info.getAttributeData(DATA_KEY);
                    if (dataObj == null) {
                        dataObj = new MQCData();
                        info.setAttributeData(DATA_KEY, dataObj);
                    }
                    dataObj.ensureCapacity(dataLen);
                    System.arraycopy(dataBuf, 0, dataObj.getBuffer(), 0, dataLen);
                    dataObj.setDataSize(dataLen);
                    if (type == 12) {
                        info.setAttributeString(SERVICE_ATTR, "Socket");
                    }
                }
                // Records the frame type and status 0 on every frame read completely.
                info.setAttributeInt("__Type", type);
                info.setAttributeInt(STATUS_CODE_ATTR, 0);
                success = true;
            } catch (IOException e) {
                if (logger2.isLoggable(Level.INFO)) {
                    logger2.log(Level.INFO, "read() Failed", e);
                }
            }
        } while (success && info.getAttributeString(SERVICE_ATTR) == null);
        }
        return success;
    }

    /**
     * Encodes info as one frame under writeLock2. Without DATA bytes the whole info, envelope
     * included, is serialized into its DATA object and sent as type 3, or as a bare type 1 header
     * when _Service is empty; with DATA bytes only those bytes are sent, typed by the service
     * suffix. Adds a DATA attribute and the wire keys to the caller's info. Returns false when
     * there is no output stream or the write throws.
     */
    public boolean write(MQCGenericInfo info) {
        boolean result = false;
        MQCData dataObj = info.getAttributeData(DATA_KEY);
        // The DATA object is created on the info itself so serialization below has a buffer to
        // write into.
        if (dataObj == null) {
            dataObj = new MQCData();
            info.setAttributeData(DATA_KEY, dataObj);
        }
        synchronized (writeLock2) {
            String service = info.getAttributeString(SERVICE_ATTR);
            OutputStream out = getOutputStream();
            if (out != null) {
                try {
                    byte typeByte = 3;
                    if (StringUtil.isEmpty(service)) {
                        typeByte = 1;
                    }
                    int msgId = info.getAttributeInt(ID_ATTR);
                    // Only positive ids are copied to the wire key ID.
                    if (msgId > 0) {
                        info.setAttributeInt("ID", info.getAttributeInt(ID_ATTR));
                    }
                    info.setAttributeBool("REQ", info.getAttributeBool(IS_REQUEST_ATTR2));
                    info.setAttributeString("DST", service);
                    info.setAttributeInt("TYP", info.getAttributeInt(TYPE_ATTR));
                    int payloadLen = dataObj.getDataSize();
                    if (payloadLen > 0) {
                        // Raw data frames take their type from the service name's last two digits
                        String suffix = service.substring(service.length() - 2);
                        // For "SERVICE12" or "SERVICE_12" the suffix is "12", so data frames go
                        // out as type 12, the type read tags as Socket; a suffix that does not
                        // parse gives type 0.
                        typeByte = (byte) NumberUtils.parseIntOr(suffix, 10, 0);
                    } else {
                        info.writeToData(dataObj);
                        payloadLen = dataObj.getDataSize();
                        // A type 1 frame sends no payload even though the info was serialized.
                        if (typeByte == 1) {
                            payloadLen = 0;
                        }
                    }
                    byte[] header = new byte[3];
                    // Clearing bit 15 marks the frame uncompressed; write never compresses.
                    ByteCodec.packLong(header, payloadLen & ~0x8000, 0, 2);
                    header[2] = typeByte;
                    out.write(header);
                    if (payloadLen > 0) {
                        out.write(dataObj.getBuffer(), 0, payloadLen);
                    }
                    out.flush();
                    result = true;
                } catch (IOException e) {
                    if (logger2.isLoggable(Level.FINEST)) {
                        logger2.log(Level.FINEST, "write() Failed ", e);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sends request with a fresh id and _IsRequest set, then blocks until processData delivers the
     * reply with that id, the 60-second wait ends, the thread is interrupted or clearResponseMap
     * wakes it. Success means the response now carries the same _Id, which holds once a matching
     * reply has been copied in, since putPendingRequest cleared it first.
     */
    public boolean _sendRequest(MQCGenericInfo request, MQCGenericInfo response) {
        boolean success = false;
        int id = nextRequestId++;
        request.setAttributeInt(ID_ATTR, id);
        request.setAttributeBool(IS_REQUEST_ATTR2, true);
        if (logger2.isLoggable(Level.FINEST)) {
            logger2.log(Level.FINEST, "Connection", "SendRequest [ID=" + id + "]");
        }
        // Registered before writing so a reply that arrives before the wait starts still finds its
        // slot.
        putPendingRequest(id, response);
        if (write(request)) {
            synchronized (response) {
                try {
                    // Checked while holding the response monitor: if processData already removed
                    // the entry there is nothing to wait for, and if it removes it later its
                    // notifyAll needs this monitor, which wait releases, so the wake-up cannot be
                    // lost.
                    if (getFromResponseMap(id) != null) {
                        response.wait(60000L);
                    }
                } catch (InterruptedException e) {
                    if (logger2.isLoggable(Level.INFO)) {
                        logger2.log(Level.INFO, "SendRequest Interrupted", e);
                    }
                }
            }
            if (response.getAttributeInt(ID_ATTR) == id) {
                success = true;
            }
        }
        // Removed on every path, including timeout and a failed write, so a late reply finds no
        // slot and is dropped instead of overwriting response.
        removeFromResponseMap(id);
        if (logger2.isLoggable(Level.FINE)) {
            logger2.log(Level.FINE, "SendRequest [ID=" + id + "] " + (success ? "OK" : "Failed"));
        }
        return success;
    }

    /**
     * Same hand-over as in processData: copies the reply into the waiting info and then removes
     * the entry, which notifies the waiter; does nothing when nobody waits on id.
     */
    private void completeResponse(MQCGenericInfo response, int id) {
        MQCGenericInfo pending = getFromResponseMap(id);
        if (pending != null) {
            response.copyTo(pending);
            removeFromResponseMap(id);
        }
    }

    /**
     * Clearing the caller's info keeps a leftover _Id from making _sendRequest report success.
     */
    private void putPendingRequest(int id, MQCGenericInfo info) {
        synchronized (responseMap) {
            info.clear();
            responseMap.put(id, info);
        }
    }

    public MQCGenericInfo getFromResponseMap(int id) {
        MQCGenericInfo info;
        synchronized (responseMap) {
            info = responseMap.get(id);
        }
        return info;
    }

    /**
     * Notifies outside the map monitor but inside the info's own monitor, which is the one
     * _sendRequest waits on.
     */
    public void removeFromResponseMap(int id) {
        MQCGenericInfo info;
        synchronized (responseMap) {
            info = responseMap.remove(id);
        }
        if (info != null) {
            synchronized (info) {
                info.notifyAll();
            }
        }
    }

    /**
     * Wakes every waiting _sendRequest before dropping the entries; those callers then fail the id
     * check unless a reply had already been copied in.
     */
    public void clearResponseMap() {
        synchronized (responseMap) {
            for (MQCGenericInfo info : responseMap.values()) {
                synchronized (info) {
                    info.notifyAll();
                }
            }
            responseMap.clear();
        }
    }

    /**
     * Only looks the socket id up and leaves the entry in socketConnections; returns -1 for an id
     * that openSocket never registered or that a close already removed.
     */
    private int removePendingRequest(int socketId) {
        int connId = -1;
        Integer mapped = socketConnections.get(socketId);
        if (mapped != null) {
            connId = mapped;
        }
        return connId;
    }

    private void putSocketConnection(int socketId, int connectionId) {
        socketConnections.put(socketId, connectionId);
    }

    /**
     * Delivers an already read info the same way as the Socket branch of processData: id 127
     * becomes a close notice, and any other first byte is stripped and handed on with its _CID.
     */
    private void readInfo(MQCGenericInfo info) {
        String service = info.getAttributeString(SERVICE_ATTR);
        if (StringUtil.compareStringsNoCase(service, "Socket")) {
            MQCData dataObj = info.getAttributeData(DATA_KEY);
            MQCInfoConnectionDelegate delegate = getDelegate();
            if (delegate != null) {
                byte socketId = dataObj.getBuffer()[0];
                if (socketId == 127) {
                    MQCGenericInfo closeMsg = new MQCGenericInfo();
                    closeMsg.readFromData(dataObj.getBuffer(), 1, dataObj.getDataSize() - 1);
                    int id = closeMsg.getAttributeInt("SID");
                    int connId = removePendingRequest(id);
                    boolean irs = closeMsg.getAttributeBool("IRS");
                    MQCGenericInfo closeInfo = new MQCGenericInfo();
                    closeInfo.setAttributeInt(ID_KEY, id);
                    closeInfo.setAttributeString(TYPE_KEY, CLOSE_CMD);
                    closeInfo.setAttributeString(SERVER_ATTR, "Socket");
                    closeInfo.setAttributeInt(CONNECTION_ID_ATTR, connId);
                    socketConnections.remove(id);
                    delegate.onData(this, closeInfo);
                } else {
                    int connId = removePendingRequest(socketId);
                    info.setAttributeString(SERVER_ATTR, service);
                    info.setAttributeInt(CONNECTION_ID_ATTR, connId);
                    info.setAttributeInt(ID_KEY, socketId);
                    dataObj.setDataOffset(1);
                    dataObj.setDataSize(dataObj.getDataSize() - 1);
                    delegate.onData(this, info);
                }
            }
        } else {
            logger2.log(Level.INFO, "Dispatch failed: invalid service " + service);
        }
    }

    /**
     * Runs the same BRIDGE handshake as startBridgeSession for the given session, without starting
     * services or touching a response; stray messages are still parked in pending.
     */
    private boolean startBridge(MQCSessionInfo session) {
        logger2.log(Level.INFO, "BridgeStart");
        boolean started = false;
        String username = session.getUsername();
        MQCGenericInfo busMsg = new MQCGenericInfo();
        busMsg.setAttributeString("UID", username);
        if (sendServiceRequest(busMsg, "BRIDGE", 1)) {
            boolean sent = false;
            boolean sent2 = false;
            for (int i = 0; i < 10; i++) {
            MQCGenericInfo msg = new MQCGenericInfo();
            if (!read(msg)) {
                break;
            }
            int type = msg.getAttributeInt(TYPE_ATTR);
            int id = msg.getAttributeInt(ID_ATTR);
            boolean isReq = msg.getAttributeBool(IS_REQUEST_ATTR2);
            logger2.info("Bridge Start AdmMsg [Type=" + type + ", ID=" + id + ", Request=" + isReq + "]");
            boolean done = false;
            if (isReq && type == 1) {
                MQCGenericInfo reply = new MQCGenericInfo();
                reply.setAttributeString(SERVICE_ATTR, "BRIDGE");
                reply.setAttributeInt(ID_ATTR, id);
                MQCGenericInfo cif = new MQCGenericInfo();
                cif.setAttributeString("USERID", username);
                cif.setAttributeString(ATTR_CLIENT_VERSION, "2.1.283");
                reply.setAttributeInfo("CIF", cif);
                MQCGenericInfo atf = new MQCGenericInfo();
                atf.setAttributeBool("ALCA", true);
                atf.setAttributeBool("ALNA", false);
                atf.setAttributeBool("RNCA", false);
                reply.setAttributeInfo("ATF", atf);
                MQCGenericInfo aif = new MQCGenericInfo();
                aif.setAttributeBool("WC_COMPRES", false);
                reply.setAttributeInfo("AIF", aif);
                reply.setAttributeInfo("TNF", new MQCGenericInfo());
                done = true;
                if (!write(reply)) {
                    break;
                }
                sent2 = true;
            } else if (!isReq && id == busMsg.getAttributeInt(ID_ATTR)) {
                done = true;
                sent = true;
            } else {
                msg.copyTo(pending);
            }
            if (done && sent2 && sent) {
                started = true;
                break;
            }
        }
        }
        logger2.log(Level.INFO, "BridgeStart " + (started ? "OK" : "Failed"));
        return started;
    }

}
