/*
 * Carries MQCGenericInfo messages both ways over a connected MQCSocket, either written straight to
 * the socket streams or, with compression on, framed behind a 4-byte header and compressed when
 * that succeeds. Incoming packets reach processData through _SocketDelegate. Plain data goes to
 * the delegate's onData, a reply completes a pending sendRequest by copying into its registered
 * response, and a peer request is queued for the _RequestRunner thread, whose onRequest result is
 * written back under the same request id. open must succeed before any traffic, and both peers
 * must use the same compression setting because the wire framing differs.
 */
package com.ixroren.mqc.core.data;

import com.ixroren.mqc.core.net.MQCSocket;
import com.ixroren.mqc.core.net.MQCSocketDelegate;
import com.ixroren.mqc.core.util.MQCCompressionUtil;
import com.ixroren.mqc.util.MQCArrayUtil;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCStreamUtil;
import com.ixroren.mqc.util.array.MQCByteArrayOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

//=========================================================================================

/**
* Generic Info Connection
* 
*/

public class MQCInfoConnection implements MQCPublicApi {

  //----[ Static ]---
  
  private static final Logger log = Logger.getLogger("com.ixroren.mqc.MQCInfoConnection"); 
  /**
   * Null until open succeeds and again after close; isOpen, reset, setReadTimeout and close all
   * test it before use.
   */
  private MQCSocket m_pSocket = null;
  /**
   * Both streams are taken from the socket in open; write and read copy them into locals under
   * their own locks.
   */
  private OutputStream m_os = null;
  private InputStream m_is = null;
  private MQCInfoConnectionDelegate m_pDelegate = null;
  /**
   * Kept so that open applies it to a socket connected later; 0 until setReadTimeout is called.
   */
  private int m_iTimeout = 0;
  /**
   * Checked on every read and write, so a change takes effect from the next packet in each
   * direction; the peer must switch at the same point or the header-based framing no longer lines
   * up.
   */
  private boolean m_bCompressionEnabled = false;
  /**
   * Initial serialization capacity of 51,200 bytes; MAX_BUFFER_SIZE adds 1,024 bytes, giving
   * 52,224, which is also the step by which the decompression buffer grows.
   */
  private static final int MAX_DATA_SIZE = 50 * 1024;
  private static final int MAX_BUFFER_SIZE = MAX_DATA_SIZE + 1024;
  
  //-----------------------------------------------------------------------------------------  
  
   public void setCompressionEnabled(boolean bEnabled) {
      m_bCompressionEnabled = bEnabled;
    }

   //-----------------------------------------------------------------------------------------  
   
  public boolean isCompressionEnabled() {
      return m_bCompressionEnabled;
    }
  
  //-----------------------------------------------------------------------------------------  
  
  public void setDelegate(MQCInfoConnectionDelegate pDelegate) {
      // Without a delegate processData reads nothing from the socket, and the runner still replies
      // to requests but with an empty response.
      m_pDelegate = pDelegate;
    }

  //-----------------------------------------------------------------------------------------  
  
  public MQCInfoConnectionDelegate getDelegate() {
      return m_pDelegate;
    }
  
  //-----------------------------------------------------------------------------------------  

  protected InputStream getInputStream() {
      return m_is;
    }

  //-----------------------------------------------------------------------------------------  

  protected OutputStream getOutputStream() {
      return m_os;
    }

  //-----------------------------------------------------------------------------------------  

  public boolean open(MQCSocket pSocket) {
      boolean bSuccess = false;
      
      // A socket that is not connected leaves every field unchanged, starts no runner and makes
      // open return false.
      if (pSocket.isConnected()) {
          m_pSocket = pSocket;
          // Applies any timeout set earlier through setReadTimeout.
          m_pSocket.setTimeout(m_iTimeout);
          
          m_os = m_pSocket.getOutputStream();
          m_is = m_pSocket.getInputStream();
          
          // From here on data-available events drive processData and a closed event drives close.
          m_pSocket.setDelegate(new _SocketDelegate()); 
          
          // Resets the byte totals and maxima; the read and write counts are not touched here.
          initializeIO();
          
          // Each successful open starts a new request runner thread.
          startRunner();
          
          bSuccess = true;
        }
      
      return bSuccess;
    }

  //-----------------------------------------------------------------------------------------  

  public void setReadTimeout(int iTimeout) {
      
      // Stored even with no socket, so the next open uses it.
      m_iTimeout = iTimeout;
      
      // Local copy so that a concurrent close setting m_pSocket to null between the check and the
      // call cannot cause a NullPointerException.
      MQCSocket pSocket = m_pSocket;
      if (pSocket != null) {
          pSocket.setTimeout(iTimeout);
        }
    }

  //-----------------------------------------------------------------------------------------  

  public void reset() {
      // Only closes the socket: m_pSocket, its delegate and the runner are left as they are, so
      // the remaining teardown happens in close, for example when the socket reports the close as
      // an event through _SocketDelegate.
      if (m_pSocket != null) {
          m_pSocket.close();
        }
    }
  
  //-----------------------------------------------------------------------------------------  

  public boolean isOpen() {
      return (m_pSocket != null) && (m_pSocket.isConnected());
    }
  
  //-----------------------------------------------------------------------------------------  

  public void close() {
      
      // Runs even when there is no socket, so each call queues another stop marker; startRunner
      // clears any that are left over before the next runner starts.
      stopRunner();
      
      MQCSocket pSocket = m_pSocket;
      if (pSocket != null) {
          
          // Cleared before teardown so that a nested close, from onClose or from a failing write
          // inside it, finds null and does nothing.
          m_pSocket = null;
          
          // Detached before closing so that a closed event raised by this close is not routed back
          // into close through _SocketDelegate.
          pSocket.setDelegate(null);
          pSocket.close();
          
          MQCInfoConnectionDelegate pDelegate = getDelegate();
          if (pDelegate != null) {
              pDelegate.onClose();
            }
          
          // Only the compressed path updates the statistics, so they are logged only in that mode.
          if (isCompressionEnabled()) {
              log.fine("Close OK [Read " + getIOStats(true) + "] [Write " + getIOStats(false) + "]");
            }
          else {
              log.fine("Close OK (No Compression)");
            }
        }
    }

  //-----------------------------------------------------------------------------------------  

  public boolean sendData(MQCGenericInfo pData) {
      // One-way send with no request id attached, so the peer's processData passes it to onData; a
      // failed write also closes the connection.
      return write(pData);
    }
  
  //-----------------------------------------------------------------------------------------  

  public boolean sendRequest(MQCGenericInfo pRequest, MQCGenericInfo pResponse) {
      // Waits up to 15,000 ms, which is 75 polls of 200 ms.
      return sendRequest(pRequest, pResponse, 15000);
    }
  
  //-----------------------------------------------------------------------------------------  

  public boolean sendRequest(MQCGenericInfo pRequest, MQCGenericInfo pResponse, int iTimeout) {
      
      boolean bSuccess = false;
      int iRequestId = generateRequestId();
      
      pResponse.clear();
      
      // The id and request flag make the peer's processData queue this for its runner instead of
      // passing it to onData.
      pRequest.setAttributeInt(ATTR_REQUEST_ID, iRequestId);
      pRequest.setAttributeBool(ATTR_IS_REQUEST, true);
      
      pResponse.clear();
      // Registered before writing so that a reply arriving quickly on the reader thread already
      // finds its target.
      pushRequest(iRequestId, pResponse);
      
      boolean bRequestOK = false;
      if (log.isLoggable(Level.FINER)) {
          log.finer("Request Send [ID=" + iRequestId + ", Timeout=" + iTimeout + "]...");
        }
      
      bRequestOK = write(pRequest);
      if (log.isLoggable(Level.FINE)) {
          log.fine("Request Send [ID=" + iRequestId + ", Timeout=" + iTimeout + "] " +
              (bRequestOK?"OK":"Failed"));
        }
      
      if (bRequestOK) {
          
          // Polls every 200 ms: a timeout of 15,000 gives 75 polls, while a timeout of 100 gives
          // 0, raised to 1, so the wait is never shorter than one 200 ms sleep.
          int iWaitTime = 200;
          int iIterationCount = iTimeout / iWaitTime;
          if (iIterationCount < 1) {
              iIterationCount = 1;
            }
          
          try {
              
              for (int i=0; i<iIterationCount; i++) {
                  // Stops waiting as soon as the connection is closed, for example after a failed
                  // read.
                  if (isOpen() == false) {
                      break;
                    }
                  
                  Thread.sleep(iWaitTime);
                  
                  // processData fills pResponse on the reader thread by copyTo; a copied reply
                  // always carries the id attributes, so any attribute at all means the reply has
                  // arrived.
                  if (pResponse.hasAttributes()) {
                      bSuccess = true;
                      break;
                    }
                }
            }
          catch (InterruptedException ie) {
              // An interrupt leaves bSuccess false, so the registration below is still removed.
              log.finer("Request [ID=" + iRequestId + ", Timeout=" + iTimeout + "] Wait Failed: " + ie.getMessage());
            }
          
          log.fine("Request Response [ID=" + iRequestId + ", Timeout=" + iTimeout + "] " +
              (bSuccess ? "OK" : "Failed: Timeout"));
        }
      
      if (!bSuccess) {
          // Removes the entry so a reply that arrives later is found by no one and discarded by
          // processData; on success processData has already removed it.
          popResponse(iRequestId);
        }
      
      return bSuccess;
    }
  
  //=========================================================================================
  //----[ IO ]-------------------------------------------------------------------------------
  
  //----[ IO : Stats ]-----------------------------------------------------------------------
  
  private int m_iDataReadSize = 0;
  /**
   * The Data totals count serialized, uncompressed bytes, while m_iReadSize and m_iWriteSize count
   * payload bytes on the wire without the 4-byte header; only the compressed path updates any of
   * these.
   */
  private int m_iReadSize = 0;
  private int m_iReadCount = 0;
  private int m_iDataWriteSize = 0;
  private int m_iWriteSize = 0;
  private int m_iWriteCount = 0;
  /**
   * Largest single on-wire payload seen in each direction.
   */
  private int m_iWriteMaxSize = 0;
  private int m_iReadMaxSize = 0;
  
  private void initializeIO() {
      
      m_iDataReadSize = 0;
      m_iReadSize = 0;
      
      m_iDataWriteSize = 0;
      m_iWriteSize = 0;
      
      m_iWriteMaxSize = 0;
      m_iReadMaxSize = 0;
    }

  //----[ IO Stats : Stats ]-----------------------------------------------------------------

  private String getIOStats(boolean bRead) {
      // Produces text such as "Count=12, Rate=75%, Max=4096", with the rate rounded to a whole
      // percent.
      return "Count=" + getIOCount(bRead) +
          ", Rate=" + new DecimalFormat("0").format(getIOCompressionRate(bRead)) + "%" +
          ", Max=" + (bRead ? m_iReadMaxSize : m_iWriteMaxSize);
    }
  
  //-----------------------------------------------------------------------------------------  

  private int getIOCount(boolean bRead) {
      return (bRead ? m_iReadCount : m_iWriteCount);
    }
  
  //-----------------------------------------------------------------------------------------  

   private double getIOCompressionRate(boolean bRead) {  
      double dRate = 0.0;
      
      int iDataSize = (bRead ? m_iDataReadSize : m_iDataWriteSize);
      int iSize = (bRead ? m_iReadSize : m_iWriteSize);
      if (iDataSize > 0) {
          // Example: 1,000 serialized bytes sent as 250 wire bytes give (1000 - 250) / 1000 × 100
          // = 75%; raw fallback packets add equal amounts to both totals and lower the rate.
          dRate = ((double)(iDataSize - iSize) / (double)iDataSize) * 100.0;
        }
      else {dRate = 0.0;}
      
      return dRate;        
    }
   
   //-----------------------------------------------------------------------------------------  

   private void updateStats(boolean bRead, int iDataSize, int iSize) {
       
       if (bRead) {  
           m_iDataReadSize += iDataSize;
           m_iReadSize += iSize;
           m_iReadCount++;
           
           m_iReadMaxSize = Math.max(m_iReadMaxSize, iSize);
         } 
       else {
           m_iDataWriteSize += iDataSize;  
           m_iWriteSize += iSize;
           m_iWriteCount++;
           
           m_iWriteMaxSize = Math.max(m_iWriteMaxSize, iSize);
         } 
     }
  
   //----[ IO : Write ]-----------------------------------------------------------------------
   
   private final Object WRITE_SYNC = new Object();
   /**
    * Reused for every compressed write under WRITE_SYNC; reset at the start of each write.
    */
   private MQCByteArrayOutputStream m_pWriteBuffer = new MQCByteArrayOutputStream(MAX_DATA_SIZE);
   /**
    * Output buffer: bytes 0 to 3 hold the header and the payload follows; it is replaced with a
    * larger one when a serialized message does not fit.
    */
   private byte[] m_pWriteCompBuffer = new byte[MAX_BUFFER_SIZE];
   
   //-----------------------------------------------------------------------------------------  

   private boolean write(MQCGenericInfo pInfo) {
       
       boolean bSuccess = false;
       
       // Serializes application threads calling sendData or sendRequest with the runner thread's
       // replies, because all of them share both buffers and the output stream.
       synchronized (WRITE_SYNC) {
           
           OutputStream os = m_os;
           if (os != null) {
               
               if (isCompressionEnabled()) {
                  
                   m_pWriteBuffer.reset();
                   
                   bSuccess = pInfo.writeToStream(m_pWriteBuffer);
                   if (bSuccess) {
                       
                       final int iHeaderSize = 4;
                       
                       // Backing array of the stream; only its first iSrcSize bytes belong to this
                       // message.
                       byte[] pSrcBuffer = m_pWriteBuffer.getBuffer(); // NO Copy
                       int iSrcSize = m_pWriteBuffer.size();
                       
                       byte[] pDstBuffer = m_pWriteCompBuffer;
                       int iDstSize = 0;
                       
                       // Grows when the buffer cannot hold header plus raw payload with a spare
                       // byte: a 60,000-byte message against 52,224 bytes triggers this and
                       // allocates 61,024.
                       if (pDstBuffer.length <= (iSrcSize + iHeaderSize)) {
                           m_pWriteCompBuffer = new byte[iSrcSize + 1024];
                           pDstBuffer = m_pWriteCompBuffer;
                           
                           log.info("write: Increase buffer [NewSize=" + pDstBuffer.length + ", SrcSize=" + iSrcSize + "]");
                         }
                       
                       // The compressed data is placed after the header; a positive result is its
                       // length, and anything else selects the raw fallback below.
                       iDstSize = MQCCompressionUtil.compress(
                           pSrcBuffer, 0, iSrcSize,
                           pDstBuffer, iHeaderSize);
                       
                       boolean bCompressed = (iDstSize > 0);
                       if (bCompressed == false) {
                           // Raw fallback: the serialized bytes are copied unchanged behind the
                           // header and flagged as uncompressed.
                           System.arraycopy(pSrcBuffer, 0, pDstBuffer, iHeaderSize, iSrcSize);
                           iDstSize = iSrcSize;
                         }
                       
                       // Header: (bCompressed << 24) | (3-Bytes Size)
                       
                       int iHeaderFlags = bCompressed ? 1 : 0;
                       // Top byte is the flag and the low 24 bits the payload length, so the field
                       // covers 0 to 16,777,215: a 300-byte compressed payload gives 0x0100012C
                       // and a 70,000-byte raw one gives 0x00011170.
                       int iHeader = ((iHeaderFlags & 0xFF) << 24) | (iDstSize & 0x00FFFFFF);
                       // Writes the header into bytes 0 to 3, in the layout that read decodes with
                       // extractInteger.
                       MQCArrayUtil.insertLong(pDstBuffer, iHeader, 0, iHeaderSize);
                       
                       try {
                           // Header and payload go out in a single write so that no other framing
                           // can fall between them.
                           os.write(pDstBuffer, 0, iDstSize + iHeaderSize);
                           os.flush();
                          
                           if (log.isLoggable(Level.FINEST)) {
                               String strSrcData = "";
                               for (int i = 0; i < 10; i++) {
                                   strSrcData += String.format("%02X", pSrcBuffer[i]) + " ";
                                 }
                               
                               String strDstData = "";
                               for (int i = 0; i < (10 + iHeaderSize); i++) {
                                   strDstData += String.format("%02X", pDstBuffer[i]) + " ";
                                 }
                               
                               log.finest("DBG WRITE Header[Flags=" + ((iHeader >> 24) & 0xFF) + ", Size=" + (iHeader & 0x00FFFFFF) + "] " +
                                   "[SrcSize=" + iSrcSize + ", DstSize=" + iDstSize +"] " +
                                   "SrcData[" + strSrcData + "] DstData[" + strDstData + "]");
                             }
                           
                           // Records serialized size against wire size for the compression rate.
                           updateStats(false, iSrcSize, iDstSize);
                         }
                       catch (IOException ioe) {
                           bSuccess = false;
                           
                           log.fine("write Failed: " + ioe.getMessage());
                         }
                     }
                   else {
                       log.fine("write Failed: Serialization Failed");
                     }
                 } 
               else {
                   // Uncompressed mode writes the message straight to the socket with no header
                   // and no statistics; the framing is whatever writeToStream produces.
                   bSuccess = pInfo.writeToStream(os);
                 }
             }
           else {
               log.info("write Failed: No Socket");
             }
         }
       
       if (bSuccess == false) {
           // Any failure, including serialization, an I/O error or a missing stream, closes the
           // whole connection, which notifies the delegate through onClose.
           close();
         }
        
       return bSuccess;
     }
   
   //----[ IO : Read ]------------------------------------------------------------------------
   
   private byte[] m_pReadBuffer = new byte[MAX_BUFFER_SIZE];
   /**
    * m_pReadCompBuffer holds the header and the wire payload, m_pReadBuffer the decoded message,
    * and m_pReadStream wraps m_pReadBuffer, so it must be recreated whenever that array is
    * replaced.
    */
   private byte[] m_pReadCompBuffer = new byte[MAX_BUFFER_SIZE];
   private ByteArrayInputStream m_pReadStream = new ByteArrayInputStream(m_pReadBuffer);
   /**
    * Guards the read buffers and the input stream so that only one packet is decoded at a time.
    */
   private final Object READ_SYNC = new Object();
   
   //-----------------------------------------------------------------------------------------  

   private boolean read(MQCGenericInfo pInfo) {
       boolean bSuccess = false;
       
       synchronized (READ_SYNC) {
           
           InputStream is = m_is;
           if (is != null) {
               
               if (isCompressionEnabled()) {
                   byte[] pSrcBuffer = m_pReadCompBuffer;
                   
                   try {
                       // Reads the 4-byte header first; its payload length decides how many more
                       // bytes to read.
                       MQCStreamUtil.readFully(is, pSrcBuffer, 0, 4);
                       bSuccess = true;
                     }
                   catch (IOException ioe) {
                       log.fine("read (Header) Failed: " + ioe.getMessage());
                     }
                   
                   if (bSuccess) {
                       final int iHeaderSize = 4;
                       int iHeader = MQCArrayUtil.extractInteger(pSrcBuffer, 0, iHeaderSize);
                       int iHeaderFlags = ((iHeader >> 24) & 0xFF);
                       int iSrcSize = iHeader & 0x00FFFFFF;
                       
                       boolean bCompressed = (iHeaderFlags > 0);
                       
                       // Only flag values 0 (raw) and 1 (compressed) are accepted; any other
                       // header is treated as a broken stream, fails the read and closes the
                       // connection.
                       if ((iHeaderFlags == 1) || (iHeaderFlags == 0)) {
                           
                           // Re-allocate Buffer if not enough
                           
                           if (pSrcBuffer.length <= (iSrcSize + iHeaderSize)) {
                               // Same growth rule as write: a 60,000-byte payload against 52,224
                               // bytes allocates 61,024.
                               m_pReadCompBuffer = new byte[iSrcSize + 1024];
                               pSrcBuffer = m_pReadCompBuffer;
                               
                               log.info("read: Increase CompBuffer [NewSize=" + pSrcBuffer.length + ", SrcSize=" + iSrcSize + "]");
                               
                               // Update Decompressed Buffer as Well
                               
                               if (m_pReadBuffer.length < m_pReadCompBuffer.length) {
                                   int iOldSize = m_pReadBuffer.length;
                                   // Keeps the decode buffer larger than the receive buffer by
                                   // MAX_BUFFER_SIZE, so a raw payload copied in below always
                                   // fits: 61,024 + 52,224 = 113,248 bytes.
                                   m_pReadBuffer = new byte[m_pReadCompBuffer.length + MAX_BUFFER_SIZE]; // Make sure decompresed is at least size w/ extra size
                                   m_pReadStream = new ByteArrayInputStream(m_pReadBuffer);
                                   
                                   log.info("read: Increase buffer [NewSize=" + m_pReadBuffer.length + ", OldSize=" + iOldSize + "]");
                                 }
                             }
                           
                           try {
                               // The payload is read to offset 4, mirroring the layout built by
                               // write.
                               MQCStreamUtil.readFully(is, pSrcBuffer, iHeaderSize, iSrcSize);
                             }
                           catch (IOException ioe) {
                               bSuccess = false;
                               
                               log.fine("read (Data) Failed: " + ioe.getMessage());
                             }
                           
                           byte[] pDstBuffer = m_pReadBuffer;
                           // Starts at the wire size, which is the decoded size for a raw payload.
                           int iDstSize = iSrcSize;
                           
                           if (bSuccess) {
                               if (bCompressed) {
                                   
                                   int i = 0;
                                   // Up to 10 attempts, each -2 result growing the decode buffer
                                   // by 52,224 bytes; starting at 52,224, the tenth attempt has
                                   // 522,240 bytes, and a -2 then ends the loop and fails the
                                   // read.
                                   for (i=0; i<10; i++) {
                                       
                                       iDstSize = MQCCompressionUtil.decompress(
                                           pSrcBuffer, iHeaderSize, iSrcSize,
                                           pDstBuffer, 0, pDstBuffer.length);
                                       // -2: destination buffer too small
                                       if (iDstSize == -2) {
                                           
                                           // Re-size buffer
                                           
                                           m_pReadBuffer = new byte[m_pReadBuffer.length + MAX_BUFFER_SIZE]; 
                                           pDstBuffer = m_pReadBuffer;
                                           // The stream is rebuilt so that m_pReadStream reads
                                           // from the new array.
                                           m_pReadStream = new ByteArrayInputStream(pDstBuffer);
                                           
                                           log.info("read: Increase buffer [NewSize=" + pDstBuffer.length + ", SrcSize=" + iSrcSize + "]");
                                           
                                           continue;
                                         }
                                       
                                       // Any result other than -2, success or another error, ends
                                       // the retries.
                                       break;
                                     }
                                   
                                   // Zero or negative output counts as failure, including a -2
                                   // left after the last attempt.
                                   bSuccess = (iDstSize > 0);
                                 }
                               else {
                                   // Raw payload is copied to offset 0, the position the stream
                                   // reads from.
                                   System.arraycopy(pSrcBuffer, iHeaderSize, pDstBuffer, 0, iSrcSize);
                                 }
                               
                               if (log.isLoggable(Level.FINEST)) {
                                   String strSrcData = "";
                                   for (int i = 0; i < (10 + iHeaderSize); i++) {
                                       strSrcData += String.format("%02X", pSrcBuffer[i]) + " ";
                                     }
                                   
                                   String strDstData = "";
                                   for (int i = 0; i < 10; i++) {
                                       strDstData += String.format("%02X", pDstBuffer[i]) + " ";
                                     }
                                   
                                   log.finest("DBG READ Header[Flags=" + ((iHeader >> 24) & 0xFF) + ", Size=" + (iHeader & 0x00FFFFFF) + "] " +
                                       "[SrcSize=" + iSrcSize + ", DstSize=" + iDstSize +"] " +
                                       "SrcData[" + strSrcData + "] DstData[" + strDstData + "]");
                                 }
                             }
                           
                           if (bSuccess) {
                               // Recorded as decoded size against wire size, the same order write
                               // uses.
                               updateStats(true, iDstSize, iSrcSize);
                               
                               // ByteArrayInputStream.reset returns to the mark, position 0 here
                               // because none is set; the stream spans the whole array, so
                               // readFromStream must stop at the message's own end, and bytes
                               // after iDstSize are left over from earlier packets.
                               m_pReadStream.reset();
                               bSuccess = pInfo.readFromStream(m_pReadStream);
                               if (bSuccess == false) {
                                   log.info("read (Decompress) Failed: Unserialize [Flags=" + iHeaderFlags + ", SrcSize=" + iSrcSize + ", DstSize=" + iDstSize + "]");
                                 }
                             }
                         }
                       else {
                           log.warning("read Failed: invalid header [Flags=" + iHeaderFlags + ", Size=" + iSrcSize + "]");
                           bSuccess = false;
                         }
                     }
                 }
               else {
                   // Uncompressed mode decodes directly from the socket stream.
                   bSuccess = pInfo.readFromStream(is);
                 }
             }
           else {
               log.info("read Failed: No Socket");
             }
         }
       
       if (bSuccess == false) {
           // Any read failure closes the connection, so a caller waiting in sendRequest stops at
           // its next poll.
           close();
         }
       
       return bSuccess;
     }   
  
   //----[ Request-Response ]-----------------------------------------------------------------
   
   private static final String ATTR_REQUEST_ID = "_RID_";
   private static final String ATTR_IS_REQUEST = "_ISR_";
   /**
    * Pre-incremented, so the first id is 1; processData treats only ids above 0 as request or
    * response traffic.
    */
   private int m_iRequestId = 0;
   
   //-----------------------------------------------------------------------------------------  
   
  private int generateRequestId() {
     return ++m_iRequestId;
    }
  
  //-----------------------------------------------------------------------------------------  
  
  private MQCGenericInfo m_pInfo = new MQCGenericInfo();
  private MQCGenericInfo m_pResponse = new MQCGenericInfo();
  /**
   * Maps request id to the caller's response object; every access locks the map because caller
   * threads and the reader thread both touch it.
   */
  private HashMap<Integer, MQCGenericInfo> m_pResponseMap = new HashMap<Integer, MQCGenericInfo>();
  
  //-----------------------------------------------------------------------------------------  
  
  private void pushRequest(int iId, MQCGenericInfo pResponse) {
      synchronized (m_pResponseMap) {
          m_pResponseMap.put(iId, pResponse);
        }
    }
  
  //-----------------------------------------------------------------------------------------  
  
  private MQCGenericInfo popResponse(int iId) {
      synchronized (m_pResponseMap) {
          return m_pResponseMap.remove(iId);
        }
    }

  //-----------------------------------------------------------------------------------------  
  
  protected void processData() {
      
      // m_pInfo is a single object reused for every incoming packet, so anything kept beyond this
      // call is copied: requests by pushServerRequest and replies by copyTo; onData receives it
      // directly and the next read overwrites it.
      MQCGenericInfo pInfo = m_pInfo;
      
      MQCInfoConnectionDelegate pDelegate = getDelegate();
      
      // With no delegate the pending data is left unread.
      if (pDelegate != null) {
          
          if (read(pInfo)) {
              
              int iRequestId = pInfo.getAttributeInt(ATTR_REQUEST_ID);
              if (iRequestId > 0) {
                  
                  boolean bIsRequest = pInfo.getAttributeBool(ATTR_IS_REQUEST);
                  // A peer request is queued for the runner; when the queue is full it is dropped,
                  // no reply is sent and the peer's sendRequest times out.
                  if (bIsRequest) {
                      
                      if (log.isLoggable(Level.FINER)) {
                          log.finer("Request Recv [ID=" + iRequestId + "]...");
                        }
                      
                      boolean bSuccess = pushServerRequest(pInfo);
                      if (log.isLoggable(Level.FINER)) {
                          if (bSuccess) {
                              log.finer("Request Recv [ID=" + iRequestId + "] OK");
                            }
                          else {
                              log.finer("Request Recv [ID=" + iRequestId + "] Failed");
                            }
                        }
                    }
                  else {
                      // Null when the caller has already timed out and unregistered, or when the
                      // id was never sent from here; the reply is then discarded.
                      MQCGenericInfo pResponse = popResponse(iRequestId);
                      if (pResponse != null) {
                          // Response Found
                          
                          pInfo.copyTo(pResponse);
                        }
                  }
                }
              else {
                  
                  // Normal Data Package
                  
                  try {
                      // Exceptions from onData are logged and kept inside processData, which then
                      // returns normally to the socket's event call.
                      pDelegate.onData(this, pInfo);
                    }
                  catch (Throwable t) {
                      log.log(Level.WARNING, "Process Data [ID=" + iRequestId + "] Failed (Uncaught Exception): " + t.getMessage(), t);
                    }
                }
            }
          else {
              // read has already closed the connection by this point.
              log.info("Processing Data Failed: Read Failed");
            }
        }
    }
  
  //-----------------------------------------------------------------------------------------

  class _SocketDelegate implements MQCSocketDelegate {
    
    public void socketEvent(MQCSocket pSocket, int iEvent) {
        if (iEvent == MQCSocketEventDataAvailable) {
            // Runs the whole read and dispatch on the thread that raises the socket event.
            processData();
          }
        else if (iEvent == MQCSocketEventClosed) {
            close();
          }
      }
  }
 
  //=========================================================================================

  private ArrayBlockingQueue<MQCGenericInfo> m_pRequestQueue = new ArrayBlockingQueue<MQCGenericInfo>(10, true);
  
  //-----------------------------------------------------------------------------------------  
  
  public boolean pushServerRequest(MQCGenericInfo pRequest) {
      
      // Drop API Request If Queue Is Full
      
      if (m_pRequestQueue.remainingCapacity() == 0) {
          // A full queue of 10 rejects the item; the stop marker from stopRunner goes through the
          // same check.
          return false;
        }
      
      MQCGenericInfo pRequestCopy = new MQCGenericInfo();
      // Copied because the incoming object is m_pInfo, which the next read overwrites.
      pRequest.copyTo(pRequestCopy);
      
      try {
          // put can still block if another producer fills the queue between the capacity check and
          // this call.
          m_pRequestQueue.put(pRequestCopy);
        }
      catch (InterruptedException ie) {
          log.info("Push Request failed: " + ie.getMessage());
        }
      
      // Returns true even when put was interrupted and nothing was queued.
      return true;
    }
  
  //-----------------------------------------------------------------------------------------  
  
  public MQCGenericInfo popServerRequest() {
      
      MQCGenericInfo pRequest = null;
      
      try {
          // Blocks until an item is available.
          pRequest = m_pRequestQueue.take();
          // An empty item is the stop marker and becomes null; an interrupt also yields null, and
          // either one ends the runner.
          if (pRequest.hasAttributes() == false) {
              pRequest = null;
            }
        }
      catch (InterruptedException ie) {
          log.info("Pop Request failed: " + ie.getMessage());
        }
      
      return pRequest;
    }

  //-----------------------------------------------------------------------------------------  
  
  private void startRunner() {
      // Discards stop markers left over from an earlier close so the new runner is not ended at
      // once.
      m_pRequestQueue.clear();
      
      _RequestRunner pRunner = new _RequestRunner(); 
      // Runs until it takes an empty item.
      pRunner.start();
    }
  
  //-----------------------------------------------------------------------------------------  
  
  private void stopRunner() {
      
      // An empty request stops the runner
      MQCGenericInfo pInfo = new MQCGenericInfo();
      // Queued behind any pending requests, so the runner answers those before it stops.
      pushServerRequest(pInfo);
    }

  //=========================================================================================
  
  class _RequestRunner extends Thread {
    
    public void run() {
        
        MQCGenericInfo pRequest = null;
        // One response object is reused for every request and cleared before each.
        MQCGenericInfo pResponse = new MQCGenericInfo();
        
        log.finer("Runner Start");
        
        while (true) {
            
            pRequest = popServerRequest();
            if (pRequest == null) {
                log.finer("Runner Stop");
                break;
              }
            
            int iRequestId = pRequest.getAttributeInt(ATTR_REQUEST_ID);
            // Items whose request id is not positive are skipped and get no reply.
            if (iRequestId > 0) {
                
                pResponse.clear();
              
                boolean bSuccess = false;
                
                MQCInfoConnectionDelegate pDelegate = getDelegate();
                
                long lms = System.currentTimeMillis();
                log.finer("Process Request [ID=" + iRequestId + "]...");
                
                try {
                    if (pDelegate != null) {
                        // The delegate fills pResponse, which is sent after this call returns.
                        pDelegate.onRequest(MQCInfoConnection.this, pRequest, pResponse);
                      }
                    
                    bSuccess = (pDelegate != null);
                    
                    log.fine("Process Request [ID=" + iRequestId + ", Elapsed=" + (System.currentTimeMillis() - lms) + " ms] " + (bSuccess?"OK":"Failed: No Delegate"));
                  }
                catch (Throwable t) {
                    t.printStackTrace();
                    log.log(Level.WARNING, "Process Request [ID=" + iRequestId + ", Elapsed=" + (System.currentTimeMillis() - lms) + " ms] " +
                        "Failed (Uncaught Exception): " + t.getMessage(), t);
                  }
                
                lms = System.currentTimeMillis();
                log.finer("Send Response [ID=" + iRequestId + "]...");
                
                // A reply is sent even with no delegate or after an exception; its id attributes
                // make it non-empty, so the peer's sendRequest returns success, and a request flag
                // of false routes it to the peer's popResponse.
                pResponse.setAttributeBool(ATTR_IS_REQUEST, false);
                pResponse.setAttributeInt(ATTR_REQUEST_ID, iRequestId);
                // A failed send closes the connection, which queues a stop marker for this runner.
                bSuccess = sendData(pResponse);
                
                log.finer("Send Response [ID=" + iRequestId + ", Elapsed=" + (System.currentTimeMillis() - lms) + " ms] " + (bSuccess?"OK":"Failed"));
              }
            else {
                log.finer("Invalid Request (Id=" + iRequestId + ")");
              }
          }
      }
  }
  
  //=========================================================================================

};

//=========================================================================================
