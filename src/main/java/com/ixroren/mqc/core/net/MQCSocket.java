/*
 * Wraps a TCP connection, plain or SSL, behind a pair of stream objects that stay the same for the
 * socket's whole life. The open methods either connect by host and port or adopt an already
 * connected socket, and they store the raw streams as buffered streams in _is/_os. Once the socket
 * is connected and a delegate is set, a runner thread repeatedly fills the input stream's buffer
 * and fires data-available events. enableSSL swaps _is/_os for SSL streams and is refused once a
 * delegate exists. OPEN_SYNC serialises open, enableSSL and close, while the streams use their own
 * locks.
 */
package com.ixroren.mqc.core.net;

import com.ixroren.mqc.core.impl.net.MQCSSLManager;
import com.ixroren.mqc.util.log.MQCFormatter;
import com.ixroren.mqc.util.IPAddressUtil;
import com.ixroren.mqc.util.IntegerUtil;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCSocketUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class MQCSocket implements MQCPublicApi {
	static private final Logger log = Logger.getLogger("com.ixroren.mqc.Socket");

	private Socket m_pSocket = null;
	private SSLSocket m_pSSLSocket = null;

	private _SocketInputStream m_is = null;
	private _SocketOutputStream m_os = null;

	private MQCSocketDelegate m_pDelegate = null;

	private boolean m_bConnected = false;
	private String m_strHost = null;
	private int m_iPort = 0;
	private int m_iLocalPort = 0;
	private String m_strName = null;
	private int m_iId = 0;

	private InputStream _is = null;
	private OutputStream _os = null;

	private _SocketRunner m_pRunner = null;

	/**
	 * SO_TIMEOUT in milliseconds. It is stored so that sockets opened or layered later get it as
	 * well.
	 */
	private int m_iTimeout = 0;

	/**
	 * Replaced SSL sockets and streams from enableSSL are kept here only so that cleanup closes
	 * them too.
	 */
	private List<Object> m_pOldies = new ArrayList<Object>();

	/**
	 * Read at the moment enableSSL runs and used only for client-mode factories, so it must be set
	 * before that call.
	 */
	private Boolean acceptSelfSigned = false;

	/**
	 * The id defaults to the identity hash. The wrapper streams are created once, so references
	 * returned by getInputStream/getOutputStream stay valid across open, SSL switch and close.
	 */
	public MQCSocket() {
		setId(hashCode());

		m_is = new _SocketInputStream();
		m_os = new _SocketOutputStream();
	}

	/**
	 * Only m_pSocket is updated here. enableSSL copies the stored value into the SSL socket when
	 * it creates it.
	 */
	public void setTimeout(int iTimeout) {
		m_iTimeout = iTimeout;

		Socket pSocket = m_pSocket;

		if (pSocket != null) {
			try {
				pSocket.setSoTimeout(iTimeout);
			} catch (Exception e) {
				log.info("setTimeout Failed : " + e.getMessage());
			}
		}
	}

	public int getTimeout() {
		return m_iTimeout;
	}

	public void setId(int iId) {
		m_iId = iId;
	}

	public int getId() {
		return m_iId;
	}

	public void setName(String strName) {
		m_strName = strName;
	}

	public String getName() {
		return m_strName;
	}

	/**
	 * Setting a delegate on a connected socket starts the runner at once. Setting it before
	 * opening defers the start to open. Either way, enableSSL is refused afterwards.
	 */
	public void setDelegate(MQCSocketDelegate pDelegate) {
		m_pDelegate = pDelegate;

		checkRunner();
	}

	public MQCSocketDelegate getDelegate() {
		return m_pDelegate;
	}

	public boolean isConnected() {
		return m_bConnected;
	}

	public String getHost() {
		return m_strHost;
	}

	public int getPort() {
		return m_iPort;
	}

	public int getLocalPort() {
		return m_iLocalPort;
	}

	public InputStream getInputStream() {
		return m_is;
	}

	public OutputStream getOutputStream() {
		return m_os;
	}

	public Boolean getAcceptSelfSigned() {
		return acceptSelfSigned;
	}

	public void setAcceptSelfSigned(Boolean acceptSelfSigned) {
		this.acceptSelfSigned = acceptSelfSigned;
	}

	/**
	 * Output is buffered, so bytes reach the network only after a flush through the wrapper
	 * stream.
	 */
	private void setInternalStreams(InputStream is, OutputStream os) {
		_is = new BufferedInputStream(is);
		_os = new BufferedOutputStream(os);
	}

	private final Object OPEN_SYNC = new Object();

	/**
	 * Adopts a socket that is already connected. If ssl is non-null, all I/O goes through it,
	 * while host and ports are still read from the plain socket.
	 */
	public boolean open(Socket socket, SSLSocket ssl) {
		log.finer("Open Native...");

		boolean bSuccess = false;

		synchronized (OPEN_SYNC) {
			try {
				m_pSocket = socket;
				m_pSSLSocket = ssl;

				if (ssl != null) {
					_os = m_pSSLSocket.getOutputStream();
					_is = m_pSSLSocket.getInputStream();
					setInternalStreams(_is, _os);
				} else {
					_os = m_pSocket.getOutputStream();
					_is = m_pSocket.getInputStream();
					setInternalStreams(_is, _os);
				}

				m_bConnected = true;
				// Stays empty when the remote address is not an InetSocketAddress.
				m_strHost = "";

				if (socket.getRemoteSocketAddress() instanceof InetSocketAddress) {
					m_strHost = IPAddressUtil.toString(((InetSocketAddress) socket.getRemoteSocketAddress()).getAddress().getAddress());
				}

				m_iPort = socket.getPort();
				m_iLocalPort = socket.getLocalPort();

				socket.setSoTimeout(getTimeout());
				socket.setKeepAlive(true);

				checkRunner();

				bSuccess = true;
			} catch (IOException ioe) {
				log.log(Level.INFO, "open Native " + _getLogParams(null) + "Failed: " + ioe.getMessage());
			}
		}

		if (bSuccess) {
			log.log(Level.FINE, "Open " + _getLogParams(null) + "OK");
		} else {
			log.log(Level.INFO, "Open " + _getLogParams(null) + "Failed");
		}

		MQCSocketDelegate pDelegate = m_pDelegate;

		// Fired after OPEN_SYNC is released, so the delegate may call methods that take that lock.
		if (pDelegate != null && bSuccess) {
			pDelegate.socketEvent(this, MQCSocketDelegate.MQCSocketEventOpened);
		}

		return bSuccess;
	}

	/**
	 * Layers SSL over m_pSocket using the stored host and port. bClient selects the client factory
	 * (with acceptSelfSigned) or the server factory, and sets the handshake role. Under standard
	 * JSSE behaviour the handshake starts on the first read or write.
	 */
	public boolean enableSSL(boolean bClient) {
		boolean bSuccess = false;

		log.log(Level.FINER, "EnableSSL " + _getLogParams(null) + "...");

		synchronized (OPEN_SYNC) {
			// The runner thread must not be reading while the streams are swapped
			if (getDelegate() == null) {
				Socket pSocket = m_pSocket;

				try {
					SSLSocketFactory pSSLSocketFactory;

					if (bClient) {
						pSSLSocketFactory = MQCSSLManager.getDefault().getClientSSLSocketFactory(acceptSelfSigned);
					} else {
						pSSLSocketFactory = MQCSSLManager.getDefault().getServerSSLSocketFactory();
					}

					if (pSSLSocketFactory != null) {
						// The last argument, false, keeps the plain socket open when the SSL
						// socket is closed. cleanup closes both explicitly.
						SSLSocket pSSLSocket = (SSLSocket) pSSLSocketFactory.createSocket(pSocket, getHost(), getPort(), false);

						pSSLSocket.setUseClientMode(bClient);
						pSSLSocket.setSoTimeout(getTimeout());

						// A repeated call layers the new SSL socket on the plain m_pSocket again,
						// not on the previous SSL socket, which is kept only so it can be closed
						// later.
						if (m_pSSLSocket != null) {
							m_pOldies.add(m_pSSLSocket);
						}

						m_pSSLSocket = pSSLSocket;

						if (_is != null) {
							m_pOldies.add(_is);
						}

						_is = pSSLSocket.getInputStream();

						if (_os != null) {
							m_pOldies.add(_os);
						}

						_os = pSSLSocket.getOutputStream();

						setInternalStreams(_is, _os);

						bSuccess = true;
					} else {
						log.log(Level.INFO, "EnableSSL " + _getLogParams(null) + "Failed: No SSL Socket Factory available");
					}
				} catch (IOException ioe) {
					log.log(Level.INFO, "EnableSSL " + "(" + (bClient ? "Client" : "Server") + ", " + acceptSelfSigned + ")" + _getLogParams(null) + "Failed: " + ioe.getMessage());
				}
			} else {
				log.log(Level.INFO, "EnableSSL " + _getLogParams(null) + "Failed: Delegate already set");
			}
		}

		if (bSuccess) {
			log.log(Level.FINE, "EnableSSL " + _getLogParams(null) + "OK");
		} else {
			log.log(Level.INFO, "EnableSSL " + _getLogParams(null) + "Failed.");
		}

		return bSuccess;
	}

	/**
	 * Does nothing and returns false if already connected. SO_TIMEOUT is applied only after the
	 * connect succeeds, so it does not bound the connect itself.
	 */
	public boolean open(String strHost, int iPort) {
		boolean bSuccess = false;

		log.log(Level.FINER, "Open " + _getLogParams(null) + "[Host=" + strHost + ", Port=" + iPort + "]...");

		synchronized (OPEN_SYNC) {
			if (!isConnected()) {
				try {
					m_pSocket = new Socket(strHost, iPort);

					_os = m_pSocket.getOutputStream();
					_is = m_pSocket.getInputStream();

					setInternalStreams(_is, _os);

					m_bConnected = true;
					m_strHost = strHost;
					m_iPort = iPort;
					m_iLocalPort = m_pSocket.getLocalPort();

					m_pSocket.setSoTimeout(getTimeout());
					m_pSocket.setKeepAlive(true);

					checkRunner();

					bSuccess = true;
				} catch (IOException ioe) {
					log.info("open [Host=" + strHost + ", Port=" + iPort + "] Failed: " + ioe.getMessage());
				}

				// Closes a socket that connected but failed later in setup, such as while getting
				// its streams.
				if (!bSuccess) {
					cleanup();
				}
			}
		}

		if (bSuccess) {
			log.log(Level.FINE, "Open " + _getLogParams(null) + "OK");
		} else {
			log.log(Level.INFO, "Open " + _getLogParams(null) + "Failed");
		}

		MQCSocketDelegate pDelegate = m_pDelegate;

		if (pDelegate != null && bSuccess) {
			pDelegate.socketEvent(this, MQCSocketDelegate.MQCSocketEventOpened);
		}

		return bSuccess;
	}

	/**
	 * m_pSocket is nulled first, so a second call does nothing. m_bConnected is left for the
	 * caller to change.
	 */
	private void cleanup() {
		Socket pSocket = m_pSocket;

		if (pSocket != null) {
			m_pSocket = null;

			ArrayList<Object> pItemList = new ArrayList<Object>();

			pItemList.add(pSocket);
			pItemList.add(_is);
			pItemList.add(_os);

			for (Object pOldie : m_pOldies) {
				pItemList.add(pOldie);
			}

			MQCSocketUtil.closeImmediately(pItemList);
		}
	}

	/**
	 * Only the first call while connected does work and fires the Closed event. Clearing
	 * m_bConnected ends the runner loop, and nulling m_pRunner lets a later open with a delegate
	 * start a new one. If the flush fails, the output stream calls close again on this thread. The
	 * lock is re-entrant and m_bConnected is already false, so that call returns without work.
	 */
	public void close() {
		boolean bSuccess = false;

		log.log(Level.FINER, "Close " + _getLogParams(null) + "...");

		synchronized (OPEN_SYNC) {
			boolean bConnected = m_bConnected;

			if (bConnected) {
				m_bConnected = false;
				m_pRunner = null;

				try {
					getOutputStream().flush();
				} catch (IOException ioe) {
					log.log(Level.FINER, "Close flush failed: " + ioe.getMessage());
				}

				cleanup();

				bSuccess = true;
			}
		}

		if (bSuccess) {
			log.log(Level.FINE, "Close " + _getLogParams(null) + "OK");

			MQCSocketDelegate pDelegate = getDelegate();

			if (pDelegate != null) {
				pDelegate.socketEvent(this, MQCSocketDelegate.MQCSocketEventClosed);
			}
		}
	}

	/**
	 * Starts at most one runner. It is called from setDelegate and both open methods, so the
	 * delegate and the connection can be set up in either order.
	 */
	private void checkRunner() {
		if (m_pRunner == null && getDelegate() != null && isConnected()) {
			m_pRunner = new _SocketRunner();

			m_pRunner.start();
		}
	}

	class _SocketRunner extends Thread {
		public _SocketRunner() {
		}

		public void run() {
			setName(getClass().getName());
			log.log(Level.FINER, "Runner Start " + _getLogParams(null) + " OK");

			while (isConnected()) {
				// waitForData returns true at once while data stays buffered. If the delegate
				// leaves bytes unread, it is notified again every 250 ms until the buffer drains.
				if (m_is.waitForData()) {
					MQCSocketDelegate pDelegate = getDelegate();

					if (pDelegate != null) {
						pDelegate.socketEvent(MQCSocket.this, MQCSocketDelegate.MQCSocketEventDataAvailable);
					}

					try {
						// Give the delegate time to consume what is still buffered
						if (m_is.available() > 0) {
							log.fine("Data Left => Wait a bit");

							Thread.sleep(250);
						}
					} catch (Throwable e) {
					}
				}
			}

			log.log(Level.FINE, "Runner Stop " + _getLogParams(null) + "OK");
		}
	}

	/**
	 * Closes only the plain socket without changing m_bConnected. A read blocked in waitForData
	 * then fails, and its IOException path runs close().
	 */
	void reset() {
		if (m_pSocket != null) {
			try {
				m_pSocket.close();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Holds one chunk from the underlying stream in a 46080-byte buffer. The unread part runs from
	 * _dataOffset to _dataSize, and both are reset to 0 once it is drained, so _dataSize == 0
	 * means empty.
	 */
	class _SocketInputStream extends InputStream {
		private byte[] _buffer = new byte[46080];

		private int _dataSize = 0;
		private int _dataOffset = 0;

		private final Object READ_SYNC = new Object();

		public _SocketInputStream() {
		}

		/**
		 * Does no I/O while buffered data remains. Otherwise one blocking read fills the buffer.
		 * End of stream, or any IOException including SO_TIMEOUT expiry, closes the whole socket
		 * and returns false.
		 */
		public boolean waitForData() {
			boolean bSuccess = false;

			synchronized (READ_SYNC) {
				if (_dataSize == 0) {
					InputStream is = _is;

					try {
						// READ_SYNC is held across this blocking read, so a caller's read() waits
						// while the runner is blocked here.
						int iDataSize = is.read(_buffer, 0, _buffer.length);

						if (iDataSize == -1) {
							log.log(Level.FINE, "waitForData() Error: data == -1");

							MQCSocket.this.close();
						} else {
							bSuccess = true;

							_dataSize = iDataSize;
							_dataOffset = 0;
						}
					} catch (IOException ioe) {
						log.log(Level.FINE, "waitForData() " + _getLogParams(null) + "Error: " + ioe.getMessage());

						MQCSocket.this.close();
					}
				} else {
					bSuccess = true;
				}
			}

			return bSuccess;
		}

		/**
		 * Returns at most what is left of the current chunk and never joins chunks. For example,
		 * with 100 bytes buffered and len 30, three reads return 30 each; the fourth returns 10
		 * and empties the buffer. Returns -1 once waitForData has failed.
		 */
		public int read(byte[] b, int off, int len) throws IOException {

			if (b == null) {
				throw new NullPointerException();
			} else if (off < 0 || len < 0 || len > b.length - off) {
				throw new IndexOutOfBoundsException();
			} else if (len == 0) {
				return 0;
			}

			int iSize = -1;

			synchronized (READ_SYNC) {
				if (_dataSize == 0) {
					waitForData();
				}

				if (_dataSize > 0) {
					int iAvailableSize = _dataSize - _dataOffset;
					int iCopySize = Math.min(iAvailableSize, len);

					System.arraycopy(_buffer, _dataOffset, b, off, iCopySize);

					_dataOffset += iCopySize;

					if (_dataOffset == _dataSize) {
						_dataOffset = 0;
						_dataSize = 0;
					}

					iSize = iCopySize;
				}
			}

			return iSize;
		}

		public int read() throws IOException {
			int b = -1;
			byte[] bytes = new byte[1];

			int iSize = read(bytes, 0, 1);

			if (iSize == 1) {
				// Masked to 0..255, so -1 only signals end of stream.
				b = bytes[0] & 0xFF;
			}

			return b;
		}

		/**
		 * Counts only the internal buffer, not bytes still waiting in the socket.
		 */
		public int available() throws IOException {
			return _dataSize - _dataOffset;
		}

		/**
		 * Closing either wrapper stream closes the whole socket.
		 */
		public void close() throws IOException {
			MQCSocket.this.close();
		}
	}

	/**
	 * _os is read on each call, so writes go through SSL after enableSSL. A failed write closes
	 * the socket and then rethrows the exception.
	 */
	class _SocketOutputStream extends OutputStream {
		private final Object WRITE_SYNC = new Object();

		public _SocketOutputStream() {
		}

		public void write(byte[] b, int off, int len) throws IOException {

			synchronized (WRITE_SYNC) {
				OutputStream os = _os;

				try {
					os.write(b, off, len);
				} catch (IOException ioe) {
					close();

					throw ioe;
				}
			}
		}

		public void close() throws IOException {
			MQCSocket.this.close();
		}

		/**
		 * WRITE_SYNC is re-entrant, so the nested write call below takes it again without
		 * blocking.
		 */
		public void write(int b) throws IOException {

			synchronized (WRITE_SYNC) {
				byte[] bytes = new byte[1];

				bytes[0] = (byte) b;

				write(bytes, 0, 1);
			}
		}

		public void flush() throws IOException {
			IOException ioe = null;

			synchronized (WRITE_SYNC) {
				OutputStream os = _os;

				try {
					os.flush();
				} catch (IOException ioeFlush) {
					ioe = ioeFlush;
				}
			}

			if (ioe != null) {
				close();

				throw ioe;
			}
		}
	}

	/**
	 * ID is the identity hash as 8 hex digits. SID is getId, which is the same hash in decimal
	 * unless setId changed it.
	 */
	private String _getLogParams(String[] pParamList) {
		String[] pList = new String[] {
			"ID=" + IntegerUtil.toHexString(hashCode(), 8, false),
			"SID=" + getId(),
			"NAME=" + getName(),
			"Host=" + getHost(),
			"Port=" + getPort(),
			"LocalPort=" + getLocalPort()
		};

		return MQCFormatter.formatAttributes(pList, pParamList);
	}

}
