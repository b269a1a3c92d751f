/*
 * Sends and receives MQCGenericInfo messages over a connected MQCSocket, either one-way or as
 * request/response pairs matched by an id attribute. Sends go through writeInfo under a write
 * lock. Incoming data triggers processData, which reads under a read lock and then routes the
 * message: replies go to pending requests, peer requests go to a queue drained by a RequestRunner
 * thread, and plain data goes to the delegate. With compression on, each message is framed by a
 * 4-byte header and transfer statistics are kept.
 */
package com.ixroren.mqc.core.data;

import com.ixroren.mqc.core.net.MQCSocket;
import com.ixroren.mqc.core.net.MQCSocketDelegate;
import com.ixroren.mqc.core.util.CompressionUtil;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.StreamUtil;
import com.ixroren.mqc.util.ByteUtils;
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

/**
 * MQCInfoConnection exchanges MQCGenericInfo messages and request/response pairs
 * over an MQCSocket.
 * @see MQCGenericInfo
 * @see MQCSocket
 */
public class MQCInfoConnection implements MQCPublicApi {

	static final Logger LOG = Logger.getLogger ("com.ixroren.mqc.MQCInfoConnection");

	
	private MQCSocket							_socket = null;
	private OutputStream						_outputStream = null;
	private InputStream							_inputStream = null;
	private MQCInfoConnectionDelegate			_delegate = null;
	private int									_readTimeout = 0;
	private boolean								_compression = false;
	
	/**
	 * The larger size below, 52,224 bytes, is the starting size of the compressed send buffer and
	 * both receive buffers, and the step by which the decoded buffer grows.
	 */
	private static final int						_INITIAL_BUFFER_SIZE = 51200;
	private static final int						_LARGE_BUFFER_SIZE = _INITIAL_BUFFER_SIZE + 1024;
	
	/**
	 * These are updated only by the compressed paths, through recordTransfer; the max sizes hold
	 * the largest payload sent on the wire, without its 4-byte header.
	 */
	private int									_readSourceSize			= 0;
	private int									_readCompressedSize		= 0;
	private int									_readCount				= 0;
	private int									_writeSourceSize		= 0;
	private int									_writeCompressedSize	= 0;
	private int									_writeCount				= 0;
	private int									_writeMaxSize			= 0;
	private int									_readMaxSize			= 0;

	/**
	 * Forwards socket events to the connection, so processData and close run on whatever thread
	 * the socket raises events from.
	 */
	private class _SocketDelegate implements MQCSocketDelegate
	{
		private MQCInfoConnection _parent = null;

		_SocketDelegate (MQCInfoConnection parent)
		{
			_parent = parent;
		}

		@Override
		public void socketEvent (MQCSocket socket, int event)
		{
			// 2: data available, 3: socket closed
			if (event == 2) {
				_parent.processData();
			} else if (event == 3) {
				_parent.close();
			}
		}
	}
	
	public MQCInfoConnection ()
	{
		MQCGenericInfo info = new MQCGenericInfo();
		
		_pendingRequests = new HashMap<Integer, MQCGenericInfo>();
		_serverRequests = new ArrayBlockingQueue<MQCGenericInfo>(10, true);
	}

	/**
	 * Compression is disabled by default.
	 * @param value Set to 'true' if compress all data.
	 */
	public void setCompressionEnabled (boolean value)
	{
		_compression = value;
	}

	/**
	 * @return true if compress all data. Default value is false.
	 */
	public boolean isCompressionEnabled ()
	{
		return _compression;
	}
	
	public void setDelegate (MQCInfoConnectionDelegate delegate)
	{
		_delegate = delegate;
	}

	public MQCInfoConnectionDelegate getDelegate ()
	{
		return _delegate;
	}

	protected InputStream getInputStream ()
	{
		return _inputStream;
	}

	protected OutputStream getOutputStream ()
	{
		return _outputStream;
	}
	
	/**
	 * Accepts only a connected socket. It applies the stored read timeout, caches the streams,
	 * installs the event delegate and starts a new RequestRunner. An unconnected socket gives
	 * false and leaves everything unchanged.
	 */
	public boolean open (MQCSocket socket)
	{
		boolean result = false;
		
		if (socket.isConnected()) {
			_socket = socket;
			_socket.setTimeout(_readTimeout);
			
			_outputStream = _socket.getOutputStream();
			_inputStream = _socket.getInputStream();
			_socket.setDelegate(new _SocketDelegate(this));

			resetStatistics();
			
			// start new message runner
			_serverRequests.clear();
			RequestRunner runner = new RequestRunner(this);
			result = true;
			runner.start();
		}
		
		return result;
	}
	
	public void setReadTimeout (int value)
	{
		_readTimeout = value;
		if (_socket != null) {
			_socket.setTimeout(value);
		}
	}
	
	public void reset ()
	{
		if (_socket != null) {
			_socket.close();
		}
	}
	
	public boolean isOpen ()
	{
		if (_socket != null && _socket.isConnected()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * First tries to queue an empty message, which ends the current RequestRunner; the rest runs
	 * only while a socket is held.
	 */
	public void close ()
	{
		wakeRunner();
		if (_socket != null) {
			// Clearing the field before closing makes nested calls, such as one from a failed read
			// during the socket close, skip this block, so onClose is not repeated.
			MQCSocket socket = _socket;
			_socket = null;
			socket.setDelegate(null);
			socket.close();

			MQCInfoConnectionDelegate delegate = getDelegate();
			
			if (delegate != null) {
				delegate.onClose();
			}
			
			// Statistics exist only on the compressed paths.
			if (isCompressionEnabled()) {
				LOG.info ("Close OK [Read " + describeStats(true) + "] " + "[Write " + describeStats(false) + "]");
			} else {
				LOG.info ("Close OK (No Compression)");
			}
		}
	}

	public boolean sendData (MQCGenericInfo data)
	{
		boolean result = false;

		result = writeInfo(data);
		
		return result;
	}
	
	public boolean sendRequest (MQCGenericInfo request, MQCGenericInfo response)
	{
		return sendRequest (request, response, 15000);
	}

	/**
	 * Tags the request with a new positive id and the request flag, then registers response as
	 * pending and writes the request. It then polls every 200 ms until processData has copied the
	 * matching reply into response, the connection closes, or the timeout runs out. It returns
	 * true only if a reply arrived.
	 */
	public boolean sendRequest (MQCGenericInfo request, MQCGenericInfo response, int timeoutMs)
	{
		boolean result = false;
		int requestId = nextRequestId();
		
		// The wait loop takes any attribute on response as the reply, so it must be empty before
		// it is registered.
		response.clear();
		request.setAttributeInt(_REQUEST_ID_ATTR, requestId);
		request.setAttributeBool(_IS_REQUEST_ATTR, true);
		response.clear();
		putPendingRequest(requestId, response);

		if (LOG.isLoggable(Level.FINER)) {
			LOG.finer("Request Send [ID=" + requestId + ", Timeout=" + timeoutMs + "]...");
		}

		boolean ok = writeInfo(request);

		if (LOG.isLoggable(Level.FINE)) {
			LOG.fine ("Request Send [ID=" + requestId + ", Timeout=" + timeoutMs + "] " + (ok ? "OK" : "Failed"));
		}

		if (ok) {
			int iterationCount;
			final int sleepTime = 200;

			// The timeout becomes a count of 200 ms polls: the default of 15000 ms gives 75 polls,
			// and anything under 200 ms gives 0, which is raised to one poll.
			if ((iterationCount = timeoutMs / sleepTime) <= 0) {
				iterationCount = 1;
			}

			try {
				for (int i = 0; i < iterationCount && isOpen(); i++) {
					Thread.sleep(sleepTime);
					if (response.hasAttributes()) {
						result = true;
						break;
					}
				}
			} catch (InterruptedException ex) {
				LOG.finer ("Request [ID=" + requestId + ", Timeout=" + timeoutMs + "] Wait Failed: " + ex.getMessage());
			}

			if (result) {
				LOG.fine ("Request Response [ID=" + requestId + ", Timeout=" + timeoutMs + "] " + "OK");
			} else {
				LOG.fine ("Request Response [ID=" + requestId + ", Timeout=" + timeoutMs + "] " + "Failed: Timeout");
			}

		}

		// A reply that arrives after this finds no pending entry in processData and is dropped.
		if (result == false) {
			removePendingRequest(requestId);
		}

		return result;
	}

	/**
	 * The caller threads and the RequestRunner both send, so writeInfo touches these shared
	 * buffers only while it holds this lock.
	 */
	private final Object			_writeLock = new Object();
	private MQCByteArrayOutputStream	_sendBuffer = new MQCByteArrayOutputStream(_INITIAL_BUFFER_SIZE);
	private byte[]						_sendCompBuffer = new byte[_LARGE_BUFFER_SIZE];

	/**
	 * _rcomp receives the header and the payload from the wire, and _rbuffer receives the decoded
	 * message. _rstream wraps _rbuffer, so it is recreated whenever _rbuffer is replaced.
	 */
	private byte[]						_rbuffer = new byte[_LARGE_BUFFER_SIZE];
	private byte[]						_rcomp = new byte[_LARGE_BUFFER_SIZE];

	private ByteArrayInputStream		_rstream = new ByteArrayInputStream(_rbuffer);

	private void resetStatistics ()
	{
		_readSourceSize = _readCompressedSize = 0;
		_writeSourceSize = _writeCompressedSize = 0;
		_writeMaxSize = 0;
		_readMaxSize = 0;
	}

	/**
	 * Example: 5 reads totalling 4000 source bytes, sent as 1000 compressed bytes with the largest
	 * at 400, give "Count=5, Rate=75%, Max=400". With no source bytes the rate is 0.
	 */
	private String describeStats (boolean read)
	{
		StringBuilder builder = new StringBuilder ();
		int sourceSize, compressedSize;
		int count;
		
		builder.append ("Count=");
		count = read ? _readCount : _writeCount;
		builder.append (count);
		builder.append (", Rate=");
		DecimalFormat format = new DecimalFormat ("0");
		sourceSize = read ? _readSourceSize : _writeSourceSize;
		compressedSize = read ? _readCompressedSize : _writeCompressedSize;
		double rate = 0;
		if (sourceSize > 0) {
			rate = (((double) (sourceSize - compressedSize)) / sourceSize) * 100.0;
		}
		builder.append (format.format(rate));
		builder.append ("%, Max=");
		builder.append (read ? _readMaxSize : _writeMaxSize);
		
		return builder.toString();
	}
	
	private int getCount (boolean read)
	{
		return (read ? _readCount : _writeCount);
	}
	
	private double getCompressionRate (boolean read)
	{
		int sourceSize, compressedSize;
		double rate = 0;

		sourceSize = read ? _readSourceSize : _writeSourceSize;
		compressedSize = read ? _readCompressedSize : _writeCompressedSize;
		
		if (sourceSize > 0) {
			rate = (((double) (sourceSize - compressedSize)) / sourceSize) * 100.0;
		}
		
		return rate;
	}
	
	private void recordTransfer (boolean isRead, int sourceSize, int compressedSize)
	{
		if (isRead) {
			_readSourceSize += sourceSize;
			_readCompressedSize += compressedSize;
			_readCount++;
			_readMaxSize = Math.max(_readMaxSize, compressedSize);
		} else {
			_writeSourceSize += sourceSize;
			_writeCompressedSize += compressedSize;
			_writeCount++;
			_writeMaxSize = Math.max(_writeMaxSize, compressedSize);
		}
	}

	/**
	 * Any failure closes the connection, including the case where there is no stream. Without
	 * compression, info writes itself straight to the socket with no header and no statistics.
	 * With compression, it is serialized into _sendBuffer and compressed into _sendCompBuffer
	 * after a 4-byte gap. The header is then filled in, and header and payload are written as one
	 * block.
	 */
	private boolean writeInfo (MQCGenericInfo info)
	{
		boolean result = false;
		
		synchronized (_writeLock) {
			if (_outputStream != null) {
				if (isCompressionEnabled()) {
					_sendBuffer.reset();
					if (info.writeToStream(_sendBuffer)) {
						byte[] data = _sendBuffer.getBuffer();
						int dataSize = _sendBuffer.size();
						int compSize;
						
						// The buffer must hold the header plus the raw data in case compression
						// fails. For example, 52,220 bytes of data against a 52,224-byte buffer
						// grows it to 53,244.
						if (_sendCompBuffer.length <= dataSize + 4) {
							_sendCompBuffer = new byte[dataSize + 1024];
							LOG.info("write: Increase buffer [NewSize=" + _sendCompBuffer.length + ", SrcSize=" + dataSize + "]");
						}

						// compress source buffer into dest (send) buffer
						boolean compressed = false;
						// A non-positive result means there is no compressed form, so the raw
						// bytes are sent with the flag cleared.
						if ((compSize = CompressionUtil.compress(data, 0, dataSize, _sendCompBuffer, 4)) > 0) {
							compressed = true;
						} else {
							System.arraycopy(data, 0, _sendCompBuffer, 4, dataSize);
							compSize = dataSize;
						}

						// write encoded size into first 4 bytes of buffer
						int encodedSize;
						// The high byte is the compressed flag and the low 24 bits are the payload
						// size. For example, 300 compressed bytes give (1 << 24) | 300 = 16777516,
						// which readInfo splits back into flag 1 and size 300.
						encodedSize = (compressed ? 1 : 0) << 24;
						encodedSize |= (compSize & 0x00FFFFFF);
						byte[] eb = _sendCompBuffer;
						ByteUtils.packLong(eb, encodedSize, 0, 4);

						try {
							// write encoded size and encoded data into stream
							_outputStream.write(eb, 0, compSize + 4);
							_outputStream.flush();
							result = true;

							// debug output
							if (LOG.isLoggable(Level.FINEST)) {
								String srcHex = "", dstHex = "";
								int mtu = 10;
								byte[] data2 = _sendCompBuffer;
								for (int i=0; i < mtu; i++) {
									srcHex += String.format("%02X", data[i]) + (" ");
								}
								for (int i=0; i < mtu + 4; i++) {
									dstHex += String.format("%02X", data2[i]) + (" ");
								}
								LOG.finest("DBG WRITE Header[Flags="+(encodedSize>>>24)+", Size="+(encodedSize&0x00FFFFFF)+"]"+" [SrcSize="+dataSize+", DstSize=" + compSize+"]"+" SrcData["+srcHex+"]"+" DstData["+dstHex+"]");
							}
							
							// update stats
							recordTransfer(false, dataSize, compSize);
						} catch (IOException ex) {
							LOG.fine ("write Failed: " + ex.getMessage());
							result = false;
						}
					} else {
						LOG.fine ("write Failed: Serialization Failed");
					}
				} else {
					result = info.writeToStream(_outputStream);
				}
			} else {
				LOG.info ("write Failed: No Socket");
			}
		}

		if (result == false) {
			close();
		}
		
		return result;
	}

	/**
	 * Reads one message into info under the read lock and closes the connection on any failure.
	 * Without compression, info reads itself from the socket stream. With compression, it reads
	 * the header, checks the flag and reads exactly the payload size. It then decompresses or
	 * copies the payload into _rbuffer and deserializes info from _rstream.
	 */
	private boolean readInfo (MQCGenericInfo info)
	{
		boolean result = false;

		synchronized (_readLock) {
			if (_inputStream != null) {
				if (isCompressionEnabled()) {
					byte[] rb  = _rcomp;
					
					// read size from stream
					try {
						StreamUtil.readFully (_inputStream, rb, 0, 4);
						result = true;
					} catch (IOException ex) {
						LOG.fine ("read (Header) Failed: " + ex.getMessage());
						result = false;
					}
					
					// read header
					int codeInfo;

					if (result) {
						codeInfo = ByteUtils.unpackInt(rb, 0, 4);
						int flags = codeInfo >>> 24;
						int compSize = codeInfo & 0x00FFFFFF;
						boolean isComp = flags > 0 ? true : false;
												
						// validate flags
						if (flags != 0 && flags != 1) {
							LOG.warning ("read Failed: invalid header [Flags=" + flags + ", Size=" + compSize + "]");
							result = false;
						} else {

							// _rcomp grows to the size plus 1024, and _rbuffer is kept larger than
							// _rcomp so that a raw payload can be copied into it. For example, a
							// 60,000-byte payload against 52,224-byte buffers gives 61,024 and
							// 113,248 bytes.
							if (rb.length <= compSize + 4) {
								_rcomp = new byte[compSize + 1024];
								rb = _rcomp;
								LOG.info("read: Increase CompBuffer [NewSize=" + rb.length + ", SrcSize=" + compSize + "]");
								if (_rbuffer.length < _rcomp.length) {
									int oldSize = _rbuffer.length;
									_rbuffer = new byte[_rcomp.length + _LARGE_BUFFER_SIZE];
									_rstream = new ByteArrayInputStream(_rbuffer);
									LOG.info("read: Increase buffer [NewSize=" + _rbuffer.length + ", OldSize="+oldSize + "]");
								}
							}

							// read compressed buffer from stream
							try {
								StreamUtil.readFully(_inputStream, rb, 4, compSize);
							} catch (IOException ex) {
								result = false;
								LOG.fine ("read (Data) Failed: " + ex.getMessage());
							}

							// decompress data
							int decompSize;
							byte[] db = _rbuffer;
							decompSize = compSize; // just for debug message

							if (result) {
								if (isComp) {

									// loop on decompress (if buffer is insufficient then increase buffer size)
									for (int i=0; i < 10 && (decompSize = CompressionUtil.decompress(rb, 4, compSize, db, 0, db.length)) == -2; i++) {
										_rbuffer = new byte[_rbuffer.length + _LARGE_BUFFER_SIZE];
										db = _rbuffer;
										_rstream = new ByteArrayInputStream(db);
										LOG.info ("read: Increase buffer [NewSize=" + db.length + ", SrcSize=" + compSize + "]");
									}

									if (decompSize <= 0) {
										result = false;
									}
								} else {
									System.arraycopy(rb, 4, db, 0, compSize);
									decompSize = compSize;
									result = true;
								}

								// debug output
								if (LOG.isLoggable(Level.FINEST)) {
									String srcHex = "", dstHex = "";
									int mtu = 10;
									byte[] data = db;
									for (int i=0; i < mtu + 4; i++) {
										srcHex += String.format("%02X", rb[i]) + (" ");
									}
									for (int i=0; i < mtu; i++) {
										dstHex += String.format("%02X", data[i]) + (" ");
									}
									LOG.finest("DBG READ Header[Flags="+(codeInfo>>>24)+", Size="+(codeInfo&0x00FFFFFF)+"]"+" [SrcSize="+compSize+", DstSize=" + decompSize+"]"+" SrcData["+srcHex+"]"+" DstData["+dstHex+"]");
								}
							}

							// unserialize from stream
							if (result) {
								// update stats
								recordTransfer(true, decompSize, compSize);
								
								// The stream is rewound to the start of _rbuffer. It spans the
								// whole buffer rather than just decompSize bytes, so the message
								// encoding has to mark its own end.
								_rstream.reset();
								if (info.readFromStream(_rstream) == false) {
									result = false;
									LOG.info ("read (Decompress) Failed: Unserialize [Flags="+flags+", SrcSize="+compSize+", DstSize=" + decompSize+"]");
								}
							}
						}
					}
				} else {
					result = info.readFromStream(_inputStream);
				}
			} else {
				LOG.info ("read Failed: No Socket");
			}
		}
		
		if (result == false) {
			close();
		}
		
		return result;
	}
	
	private static final String _REQUEST_ID_ATTR = "_RID_";
	private static final String _IS_REQUEST_ATTR = "_ISR_";
	
	private int				_requestId = 0;
	/**
	 * Ids count up from 1, so they are positive, which is how processData tells tagged messages
	 * apart from plain data.
	 */
	private int nextRequestId ()
	{
		_requestId++;
		return _requestId;
	}
	
	private final Object _readLock = new Object();
	/**
	 * This object is reused for every incoming message, so anything kept beyond processData is
	 * copied out of it.
	 */
	private MQCGenericInfo _readInfo = new MQCGenericInfo();
	
	private MQCGenericInfo _pendingInfo;
	private HashMap<Integer, MQCGenericInfo> _pendingRequests = null;
	

	private void putPendingRequest (int requestId, MQCGenericInfo info)
	{
		synchronized (_pendingRequests) {
			_pendingRequests.put(requestId, info);
		}
	}

	private MQCGenericInfo removePendingRequest (int requestId)
	{
		synchronized (_pendingRequests) {
			return _pendingRequests.remove(requestId);
		}
	}
	
	/**
	 * Nothing is read while no delegate is set. A message with a positive id is a reply or a
	 * request: a reply is copied into the response waiting in sendRequest, and a request is queued
	 * for the RequestRunner. Any other message goes to onData, and exceptions it throws are logged
	 * rather than passed on.
	 */
	protected void processData ()
	{
		MQCGenericInfo info = _readInfo;
		MQCInfoConnectionDelegate delegate = getDelegate();

		if (delegate != null) {
			if (readInfo(info)) {
				int requestId = info.getAttributeInt(_REQUEST_ID_ATTR);
				if (requestId > 0) {
					boolean isRequest = info.getAttributeBool(_IS_REQUEST_ATTR);
					if (isRequest == false) {
						MQCGenericInfo pendingInfo = removePendingRequest(requestId);
						if (pendingInfo != null) {
							info.copyTo(pendingInfo);
						}
					} else {
						LOG.finer ("Request Recv [ID=" + requestId + "]...");
						
						// push request into queue to process
						boolean success = pushServerRequest (info);
						
						if (success) {
							LOG.finer ("Request Recv [ID=" + requestId + "] OK");
						} else {
							LOG.finer ("Request Recv [ID=" + requestId + "] Failed");
						}
					}
				} else {
					try {
						delegate.onData (this, info);
					} catch (Throwable e) {
						LOG.log(Level.WARNING, "Process Data [ID=" + requestId + "] Failed (Uncaught Exception): " + e.getMessage(), e);
					}
				}
			} else {
				LOG.info ("Processing Data Failed: Read Failed");
			}
		}
	}

	private ArrayBlockingQueue<MQCGenericInfo> _serverRequests = null;

	public boolean pushServerRequest (MQCGenericInfo msg)
	{
		// A full queue of 10 rejects the message at once instead of blocking in put. Otherwise a
		// copy is queued, because the caller's message, such as _readInfo, gets reused.
		if (_serverRequests.remainingCapacity() == 0) {
			return false;
		}
		
		// clone message
		MQCGenericInfo clone = new MQCGenericInfo();
		msg.copyTo(clone);

		try {
			_serverRequests.put(clone);
		} catch (InterruptedException e) {
			LOG.info ("Push Request failed: " + e.getMessage());
		}
		
		return true;
	}

	/**
	 * Blocks until a message is queued. Both an empty message, as queued by wakeRunner, and an
	 * interrupt yield null, which ends the loop in RequestRunner.
	 */
	public MQCGenericInfo popServerRequest ()
	{
		MQCGenericInfo msg = null;

		try {
			msg = _serverRequests.take();
			if (msg.hasAttributes() == false) {
				msg = null;
			}
		} catch (InterruptedException e) {
			LOG.info ("Pop Request failed: " + e.getMessage());
		}

		return msg;
	}

	private void restartRunner ()
	{
		_serverRequests.clear();
		RequestRunner runner = new RequestRunner(this);
		runner.start();
	}

	private void wakeRunner ()
	{
		pushServerRequest(new MQCGenericInfo());
	}
	
}
