/*
 * Listens for TCP connections and hands each one out as an MQCSocket adopted through open(Socket,
 * SSLSocket). open binds a ServerSocket to host and port. When host is empty it fills in a probed
 * local address, and when port is 0 it writes the real port back. With a delegate set before open,
 * an MQCSocketServerRunner thread is started; otherwise callers take connections through accept,
 * which returns pendingSocket if one is waiting or else blocks in waitForSocket. close stops the
 * runner and closes the listening socket.
 */
package com.ixroren.mqc.core.net;

import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.StringUtil;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.logging.Logger;

public class MQCSocketServer implements MQCPublicApi
{
	static final Logger logger=Logger.getLogger("com.ixroren.mqc.SocketServer");

	private ServerSocket serverSocket=null;
	private MQCSocketServerDelegate delegate=null;

	/**
	 * A connection already accepted and waiting for accept, which clears the field when it takes
	 * the connection.
	 */
	MQCSocket pendingSocket=null;
	private int port=0;
	private String host=null;
	private boolean opened=false;

	private MQCSocketServerRunner acceptThread=null;
	private final Object lock=new Object();

	public MQCSocketServer()
	{
	}

	public void setDelegate(MQCSocketServerDelegate delegate)
	{
		this.delegate=delegate;
	}
	public MQCSocketServerDelegate getDelegate()
	{
		return delegate;
	}

	public void setPort(int port) {
		this.port=port;
	}
	public int getPort() {
		return port;
	}

	public void setHost(String host) {
		this.host=host;
	}
	public String getHost() {
		return host;
	}

	private void markOpen(boolean isOpen)
	{
		opened=true;
	}

	public boolean isOpen()
	{
		return opened;
	}

	/**
	 * Returns false and logs a failure both when already open and when binding fails. For example,
	 * with port 0 the system picks a free port such as 50123, and setPort stores it so that
	 * getPort and the logs report it.
	 */
	public boolean open()
	{
		boolean wasOpen=false;
		synchronized (lock) {
			if (!isOpen())
			try {
				int p=getPort();
				if (StringUtil.isEmpty(host)) host=getValidLocalAddress(true);
				// The backlog of 50 bounds the queue of connections not yet accepted.
				serverSocket=new ServerSocket(p,50,InetAddress.getByName(host)); 
				setPort(serverSocket.getLocalPort());
				opened=true;
				if (getDelegate()!=null) {
					acceptThread=new MQCSocketServerRunner(this);
					acceptThread.start();
				}
				wasOpen=true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (wasOpen) {
			logger.fine(new StringBuilder().append("Open [Port=").append(getPort()).append("] OK").toString());
		} else {
			logger.info(new StringBuilder().append("Open [Port=").append(getPort()).append("] Failed").toString());
		}
		return wasOpen;
	}

	public static String getValidLocalAddress(boolean ipv4Only)
	{
		final String LOCALHOST="127.0.0.1";
		String result=LOCALHOST;
		if (!checkAddress(LOCALHOST)) {
			try {
				Enumeration<NetworkInterface> interfaces=NetworkInterface.getNetworkInterfaces();
				while (interfaces.hasMoreElements()) {
					NetworkInterface n=(NetworkInterface)interfaces.nextElement();
					Enumeration<?> addresses=n.getInetAddresses();
					while (addresses.hasMoreElements()) {
						InetAddress i=(InetAddress)addresses.nextElement();
						if (!ipv4Only || i instanceof Inet4Address) {
							String candidate=i.getHostAddress();
							if (checkAddress(candidate)) {
								result=candidate;
								break;
							}
						}
					}
				}
			} catch (Throwable t) {
				logger.warning(new StringBuilder().append("GetValidLocalAddress Failed: ").append(t.getMessage()).toString());
			}
		}
		return result;
	}

	/**
	 * Probes every local address only so that each result is logged; the outcomes are discarded.
	 */
	public static void checkValidLocalAddresses()
	{
		try {
			Enumeration<NetworkInterface> interfaces=NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface n=(NetworkInterface)interfaces.nextElement();
				Enumeration<?> addresses=n.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress i=(InetAddress)addresses.nextElement();
					String candidate=i.getHostAddress();
					checkAddress(candidate);
				}
			}
		} catch (Throwable t) {
			logger.warning(new StringBuilder().append("CheckValidLocalAddress Failed: ").append(t.getMessage()).toString());
		}
	}

	/**
	 * Probes an address by binding a listener on an ephemeral port there and connecting a client
	 * to it; no accept call is made. Both sockets are closed whatever the result.
	 */
	private static boolean checkAddress(String addr)
	{
		ServerSocket ss=null;
		Socket s=null;
		boolean canUse=false;
		try {
			ss=new ServerSocket(0,1,InetAddress.getByName(addr));
			int port=ss.getLocalPort();
			s=new Socket(addr,port);
			canUse=true;
			logger.info(new StringBuilder().append("CheckAddress [").append(addr).append("] OK").toString());
		} catch (Throwable t) {
			canUse=false;
			logger.info(new StringBuilder().append("CheckAddress [").append(addr).append("] Failed: ").append(t.getMessage()).toString());
		}
		if (ss!=null) try {
			ss.close();
		} catch (Throwable t) {}
		if (s!=null) try {
			s.close();
		} catch (Throwable t) {}
		return canUse;
	}

	/**
	 * Holds lock for the whole wait, so open and other accept calls block until a connection
	 * arrives or the listener is closed.
	 */
	public MQCSocket accept()
	{
		MQCSocket s=null;
		synchronized (lock) {
			if (pendingSocket!=null) {
				s=pendingSocket;
				pendingSocket=null;
			} else {
				s=waitForSocket();
			}
		}
		return s;
	}

	/**
	 * Synchronizes on this rather than lock, so it can run while accept blocks. Closing
	 * serverSocket makes the pending ServerSocket.accept throw, which lets the blocked call
	 * release lock.
	 */
	public void close()
	{
		logger.fine(new StringBuilder().append("Close [Port=").append(getPort()).append("]...").toString());
		synchronized (this) {
			if (opened) {
				opened=false;
				MQCSocketServerRunner at;
				if ((at=acceptThread)!=null) {
					acceptThread=null;
					at.stop(true);
				}
				ServerSocket ss;
				if ((ss=serverSocket)!=null) {
					serverSocket=null;
					try {
						ss.close();
					} catch (IOException e) {}
				}
				logger.fine(new StringBuilder().append("Close [Port=").append(getPort()).append("] OK").toString());
			}
		}
	}

	/**
	 * Returns null when not listening, when accept throws, or when the accepted socket cannot be
	 * adopted.
	 */
	final MQCSocket waitForSocket()
	{
		MQCSocket s=null;
		Socket s2=null;
		synchronized (lock) {
			ServerSocket ss;
			if ((ss=serverSocket)!=null) {
				try {
					if((s2=ss.accept())!=null) {
						s=new MQCSocket();
						if (!s.open(s2,null)) s=null;
					}
				} catch (IOException e) {
					// Once close has cleared opened, the exception caused by closing the listener
					// is expected and is not logged.
					if (isOpen())
						logger.finer(new StringBuilder().append("WaitForSocket Failed: ").append(e.getMessage()).toString());
				}
			}
		}
		return s;
	}
}
