/*
 * Wraps one TCP connection, either opened here by host and port or adopted from a Socket that is
 * already connected, and can upgrade it to TLS in place. Callers read and write through the
 * MQCSocketInputStream and MQCSocketOutputStream built once in the constructor. The buffered
 * streams beneath them are swapped when TLS is enabled. Once set, a delegate receives event 1
 * after a successful open and event 3 after close. An MQCSocketRunner thread starts as soon as the
 * socket is both connected and has a delegate, whichever comes last. Changes to connection state
 * happen under lock.
 */
package com.ixroren.mqc.core.net;

import com.ixroren.mqc.core.impl.ssl.SSLFactoryProvider;
import com.ixroren.mqc.log.MQCLogFormatter;
import com.ixroren.mqc.util.Ipv4Utils;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCSocketUtil;
import com.ixroren.mqc.util.NumberUtils;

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

public class MQCSocket implements MQCPublicApi
{
	static final Logger logger=Logger.getLogger("com.ixroren.mqc.Socket");

	private Socket socket=null;
	private SSLSocket sslSocket=null;
	MQCSocketInputStream inputStream=null;
	private MQCSocketOutputStream outputStream=null;
	private MQCSocketDelegate delegate=null;

	private boolean connected=false;
	private String host=null;
	private int port=0;
	private int localPort=0;
	private String name=null;
	private int id=0;

	/**
	 * These are buffered streams over the current raw or TLS socket streams, and every open and
	 * enableSSL replaces them.
	 */
	InputStream bufferedInput=null;
	OutputStream bufferedOutput=null;

	private MQCSocketRunner eventThread=null;
	/**
	 * Read timeout in milliseconds handed to setSoTimeout. The default of 0 lets reads block
	 * without limit.
	 */
	private int timeout=0;
	// sockets and streams replaced by enableSSL, closed together with the socket
	private List<Object> staleStreams=new ArrayList<Object>();
	private Boolean acceptSelfSigned=false;
	private final Object lock=new Object();

	public MQCSocket()
	{
		// The id starts as hashCode, so describe shows the same number as ID in hex and as SID in
		// decimal until setId changes it.
		setId(hashCode());
		inputStream=new MQCSocketInputStream(this);
		outputStream=new MQCSocketOutputStream(this);
	}

	public void setTimeout(int timeout)
	{
		this.timeout=timeout;
		Socket tmp;
		// socket is read into a local once, so the null check and the call use the same object
		// even if closeResources clears the field in between. A timeout set before any open is
		// applied later by open itself.
		if ((tmp=socket)!=null) {
			try {
				tmp.setSoTimeout(timeout);
			} catch (Exception e) {
				logger.info(new StringBuilder().append("setTimeout Failed : ").append(e.getMessage()).toString());
			}
		}
	}

	public int getTimeout()
	{
		return timeout;
	}

	public void setId(int id)
	{
		this.id=id;
	}
	public int getId()
	{
		return id;
	}

	public void setName(String name)
	{
		this.name=name;
	}
	public String getName()
	{
		return name;
	}

	public void setDelegate(MQCSocketDelegate delegate)
	{
		this.delegate=delegate;
		// On a socket that is already connected this starts the event thread at once; on one not
		// yet connected, open starts it later.
		startEventThread();
	}
	public MQCSocketDelegate getDelegate()
	{
		return delegate;
	}

	public boolean isConnected()
	{
		return connected;
	}

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		return port;
	}

	public int getLocalPort()
	{
		return localPort;
	}

	public InputStream getInputStream()
	{
		return inputStream;
	}

	public OutputStream getOutputStream()
	{
		return outputStream;
	}

	public Boolean getAcceptSelfSigned() {
		return acceptSelfSigned;
	}

	public void setAcceptSelfSigned(Boolean acceptSelfSigned) {
		this.acceptSelfSigned = acceptSelfSigned;
	}

	/**
	 * Callers first store the raw streams in these same fields, and the buffered wrappers then
	 * replace them.
	 */
	private void initStreams(InputStream in, OutputStream out)
	{
		bufferedInput=new BufferedInputStream(in);
		bufferedOutput=new BufferedOutputStream(out);
	}

	/**
	 * Adopts a socket that is already connected, such as one from ServerSocket.accept. s supplies
	 * the address, port and timeout even when ss is given, so s must be non-null; if ss is given,
	 * I/O goes through ss. Unlike open(host, port), this does not check whether the object is
	 * already connected.
	 */
	public boolean open(Socket s, SSLSocket ss)
	{
		logger.finer("Open Native...");
		boolean opened=false;
		synchronized (lock) {
			try {
				socket=s;
				sslSocket=ss;
				if (sslSocket!=null)
				{
					bufferedOutput=sslSocket.getOutputStream();
					bufferedInput=sslSocket.getInputStream();
					initStreams(bufferedInput, bufferedOutput);
				} else
				{
					bufferedOutput=socket.getOutputStream();
					bufferedInput=socket.getInputStream();
					initStreams(bufferedInput, bufferedOutput);
				}
				connected=true;
				host=""; 
				// host stays the empty string unless the remote address is an InetSocketAddress,
				// whose raw address bytes Ipv4Utils then formats.
				if (s.getRemoteSocketAddress() instanceof InetSocketAddress)
				{
					host=Ipv4Utils.addressToString(((InetSocketAddress)s.getRemoteSocketAddress()).getAddress().getAddress());
				}
				port=s.getPort();
				localPort=s.getLocalPort();
				s.setSoTimeout(getTimeout());
				s.setKeepAlive(true);
				startEventThread();
				opened=true;
			} catch (IOException e) {
				logger.log(Level.INFO,new StringBuilder().append("open Native ").append(describe(null)).append("Failed: ").append(e.getMessage()).toString());
			}
		}
		if (opened) {
			logger.log(Level.FINE,new StringBuilder().append("Open ").append(describe(null)).append("OK").toString());
		} else {
			logger.log(Level.INFO,new StringBuilder().append("Open ").append(describe(null)).append("Failed").toString());
		}
		MQCSocketDelegate sd;
		// The delegate is called outside the lock, and only on success.
		if ((sd=delegate)!=null && opened) sd.socketEvent(this,1);
		return opened;
	}

	/**
	 * Layers TLS over the current socket in client or server mode and returns whether this worked.
	 * It is refused once a delegate is set, so it must be called before setDelegate. No handshake
	 * runs here; SSLSocket performs it on first I/O.
	 */
	public boolean enableSSL(boolean clientMode)
	{
		boolean success=false;
		logger.log(Level.FINER,new StringBuilder().append("EnableSSL ").append(describe(null)).append("...").toString());
		synchronized (lock) {
			if(getDelegate()==null)
			{
				Socket plainSocket=socket;
				try
				{
					SSLSocketFactory ssf=null;
					if (clientMode)
					{
						// Only client mode passes acceptSelfSigned to the factory provider.
						ssf=SSLFactoryProvider.getInstance().getClientSocketFactory(acceptSelfSigned);
					} else
					{
						ssf=SSLFactoryProvider.getInstance().getServerSocketFactory();
					}
					if(ssf!=null)
					{
						// An autoClose of false means closing the TLS socket leaves plainSocket
						// open, so the plain socket still has to be closed on its own, as
						// closeResources does.
						SSLSocket ss=(SSLSocket)ssf.createSocket(plainSocket,getHost(),getPort(),false);
						ss.setUseClientMode(clientMode);
						ss.setSoTimeout(getTimeout());
						// Replaced objects are parked in staleStreams instead of being closed now,
						// since closing a stream over the plain socket would close the connection
						// itself; closeResources closes them later.
						if (sslSocket!=null)
						{
							staleStreams.add(sslSocket);
						}
						sslSocket=ss;
						if (bufferedInput!=null)
						{
							staleStreams.add(bufferedInput);
						}
						bufferedInput=ss.getInputStream();
						if (bufferedOutput!=null)
						{
							staleStreams.add(bufferedOutput);
						}
						bufferedOutput=ss.getOutputStream();
						initStreams(bufferedInput, bufferedOutput);
						success=true;
					} else
					{
						logger.log(Level.INFO,new StringBuilder().append("EnableSSL ").append(describe(null)).append("Failed: No SSL Socket Factory available").toString());
					}
				} catch (IOException e) {
					logger.log(Level.INFO,new StringBuilder().append("EnableSSL ").append(describe(null)).append("Failed: ").append(e.getMessage()).toString());
				}
			} else
			{
				logger.log(Level.INFO,new StringBuilder().append("EnableSSL ").append(describe(null)).append("Failed: Delegate already set").toString());
			}
		}
		if (success)
		{
			logger.log(Level.FINE,new StringBuilder().append("EnableSSL ").append(describe(null)).append("OK").toString());
		} else
		{
			logger.log(Level.INFO,new StringBuilder().append("EnableSSL ").append(describe(null)).append("Failed.").toString());
		}
		return success;
	}

	/**
	 * Connects only when not already connected. On a connected socket it returns false and leaves
	 * the current connection alone. If the attempt fails, any socket created part way is closed.
	 */
	public boolean open(String host, int port)
	{
		boolean opened=false;
		logger.log(Level.FINER,new StringBuilder().append("Open ").append(describe(null)).append("[Host=").append(host).append(", Port=").append(port).append("]...").toString());
		synchronized (lock) {
			if(!isConnected())
			{
				try
				{
					socket=new Socket(host,port);
					bufferedOutput=socket.getOutputStream();
					bufferedInput=socket.getInputStream();
					initStreams(bufferedInput, bufferedOutput);
					connected=true;
					this.host=host;
					this.port=port;
					this.localPort=socket.getLocalPort();
					socket.setSoTimeout(getTimeout());
					socket.setKeepAlive(true);
					startEventThread();
					opened=true;
				} catch (IOException e) {
					logger.info(new StringBuilder().append("open [Host=").append(host).append(", Port=").append(port).append("] Failed: ").append(e.getMessage()).toString());
				}
				if (!opened) closeResources();
			}
		}
		if (opened) {
			logger.log(Level.FINE,new StringBuilder().append("Open ").append(describe(null)).append("OK").toString());
		} else {
			logger.log(Level.INFO,new StringBuilder().append("Open ").append(describe(null)).append("Failed").toString());
		}
		MQCSocketDelegate sd;
		if ((sd=delegate)!=null && opened) sd.socketEvent(this,1);
		return opened;
	}

	/**
	 * Clearing socket first makes a second call a no-op. The current buffered streams and every
	 * staleStreams entry are closed together with the socket.
	 */
	private void closeResources()
	{
		Socket s;
		if ((s=socket)!=null)
		{
			socket=null;
			ArrayList<Object> things=new ArrayList<Object>();
			things.add(s);
			things.add(bufferedInput);
			things.add(bufferedOutput);
			for (Object o : staleStreams)
			{
				things.add(o);
			}
			MQCSocketUtil.closeImmediately(things);
		}
	}

	public void close()
	{
		boolean closed=false;
		logger.log(Level.FINER,new StringBuilder().append("Close ").append(describe(null)).append("...").toString());
		synchronized (lock) {
			// This is an assignment, not a comparison: closed takes the value of connected, so
			// only a connected socket is torn down and a repeated close does nothing.
			if(closed=connected)
			{
				connected=false;
				// Dropping the reference lets startEventThread create a new runner if the socket
				// is opened again.
				eventThread=null;
				try {
					// Flush failures are only logged at FINER and do not stop closeResources.
					getOutputStream().flush();
				} catch (IOException e) {
					logger.log(Level.FINER,new StringBuilder().append("Close flush failed: ").append(e.getMessage()).toString());
				}
				closeResources();
			}
		}
		if (closed)
		{
			logger.log(Level.FINE,new StringBuilder().append("Close ").append(describe(null)).append("OK").toString());
			MQCSocketDelegate sd;
			if ((sd=getDelegate())!=null) sd.socketEvent(this, 3);
		}
	}

	private void startEventThread()
	{
		// Starts a runner only when none is held and both a delegate and a connection exist.
		if (eventThread==null && getDelegate()!=null && isConnected()){
			eventThread=new MQCSocketRunner(this);
			eventThread.start();
		}
	}

    private void closeNativeSocket()
    {
        if (socket!=null) {
        	try {
        		socket.close();
        	} catch (Throwable e) {
        		e.printStackTrace();
        	}
        }
    }

    /**
     * Builds the attribute list used in the log lines. ID is hashCode padded to 8 hex digits, and
     * any addl entries are passed to MQCLogFormatter with it.
     */
    final String describe(String[] addl)
    {
    	String[] all=new String[] {
    		"ID=".concat(NumberUtils.toPaddedHex(hashCode(), 8, false)),
    		"SID=".concat(Integer.toString(getId())),
    		"NAME="+getName(),
    		"Host="+getHost(),
    		"Port=".concat(Integer.toString(getPort())),
    		"LocalPort=".concat(Integer.toString(getLocalPort())) 
    	};
    	return MQCLogFormatter.formatAttributes(all,addl);
    }
}
