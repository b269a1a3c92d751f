/*
 * Wraps an existing SSLSocket and forwards each overridden socket and SSL call to it, except
 * close(), which does nothing. The wrapped socket is closed only through closenow() from
 * MQCCloseable. Callers can hand this object to code that calls close() while the connection stays
 * open, then end the connection later with closenow(). MQCSSLSocketFactory creates these wrappers
 * for sockets layered over an existing connection. The synchronized methods lock this wrapper, not
 * the wrapped socket.
 */
package com.ixroren.mqc.core.impl.net;

import com.ixroren.mqc.util.MQCCloseable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;
import java.util.logging.Logger;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

public class MQCSSLSocket extends SSLSocket implements MQCCloseable
{
  /**
   * Used only by closenow(), at FINE level, to record each real close of the wrapped socket.
   */
  public final Logger log = Logger.getLogger("com.ixroren.mqc.WCSSLSocket");

  
  /**
   * Receives every delegated call. It is set once by the constructor and has no setter. If it is
   * null, every delegating method throws NullPointerException.
   */
  private SSLSocket m_pImpl = null;

  /**
   * Constructor 
   * 
   * @param   pImpl
   *    Internal implementation to use
   */
  public MQCSSLSocket (SSLSocket pImpl)
  {
    // The reference is stored as given, with no copy or check, so the caller still shares this
    // socket object. Closing it directly bypasses the wrapper's no-op close().
    m_pImpl = pImpl;
  }

  /**
   * Single access point to the wrapped socket, used by all the delegating methods below.
   */
  private SSLSocket getImpl ()
  {
    return m_pImpl;
  }
  
  @Override
  public void bind (SocketAddress bindpoint)
    throws IOException
  {
    getImpl().bind(bindpoint);
  }

  /**
   * Leaves the wrapped socket untouched. isClosed() therefore still reports false afterwards, and
   * the connection state does not change.
   */
  @Override
  public synchronized void close()
    throws IOException
  {
    // Purposely *not* closing...
  }

  /* (non-Javadoc)
   * @see com.ixroren.mqc.util.MQCCloseable#closenow()
   */
  public synchronized void closenow()
    throws IOException
  {
    log.fine("closeNow");
    // Closes the wrapped socket itself. close() and this method both synchronize on the wrapper,
    // so neither can run alongside the other or alongside the synchronized buffer and timeout
    // methods.
    getImpl().close();
    
  }

  @Override
  public void connect (SocketAddress endpoint)
    throws IOException
  {
    getImpl().connect (endpoint);
  }

  @Override
  public void connect (SocketAddress endpoint, int timeout)
    throws IOException
  {
    getImpl().connect (endpoint, timeout);
  }

  @Override
  public SocketChannel getChannel ()
  {
    return getImpl().getChannel();
  }

  @Override
  public InetAddress getInetAddress ()
  {
    return getImpl().getInetAddress();
  }

  /**
   * Returns the wrapped socket's own stream, so reads and writes go straight to it without passing
   * through this wrapper.
   */
  @Override
  public InputStream getInputStream ()
    throws IOException
  {
    return getImpl().getInputStream();
  }

  @Override
  public boolean getKeepAlive ()
    throws SocketException
  {
    return getImpl().getKeepAlive();
  }

  @Override
  public InetAddress getLocalAddress ()
  {
    return getImpl().getLocalAddress();
  }

  @Override
  public int getLocalPort ()
  {
    return getImpl().getLocalPort();
  }

  @Override
  public SocketAddress getLocalSocketAddress ()
  {
    return getImpl().getLocalSocketAddress();
  }

  @Override
  public boolean getOOBInline ()
    throws SocketException
  {
    return getImpl().getOOBInline();
  }

  @Override
  public OutputStream getOutputStream ()
    throws IOException
  {
    return getImpl().getOutputStream();
  }

  @Override
  public int getPort ()
  {
    return getImpl().getPort();
  }

  /**
   * The synchronized buffer-size and timeout methods lock this wrapper's monitor. That orders them
   * against closenow() and each other, but not against calls made directly on the wrapped socket.
   */
  @Override
  public synchronized int getReceiveBufferSize ()
    throws SocketException
  {
    return getImpl().getReceiveBufferSize();
  }

  @Override
  public SocketAddress getRemoteSocketAddress ()
  {
    return getImpl().getRemoteSocketAddress();
  }

  @Override
  public boolean getReuseAddress ()
    throws SocketException
  {
    return getImpl().getReuseAddress();
  }

  @Override
  public synchronized int getSendBufferSize ()
    throws SocketException
  {
    return getImpl().getSendBufferSize();
  }

  @Override
  public int getSoLinger ()
    throws SocketException
  {
    return getImpl().getSoLinger();
  }

  @Override
  public synchronized int getSoTimeout ()
    throws SocketException
  {
    return getImpl().getSoTimeout();
  }

  @Override
  public boolean getTcpNoDelay ()
    throws SocketException
  {
    return getImpl().getTcpNoDelay();
  }

  @Override
  public int getTrafficClass ()
    throws SocketException
  {
    return getImpl().getTrafficClass();
  }

  @Override
  public boolean isBound ()
  {
    return getImpl().isBound();
  }

  /**
   * Reports the wrapped socket's state, so it stays false after close() on this wrapper and
   * becomes true once closenow() has closed the wrapped socket.
   */
  @Override
  public boolean isClosed ()
  {
    return getImpl().isClosed();
  }

  @Override
  public boolean isConnected ()
  {
    return getImpl().isConnected();
  }

  @Override
  public boolean isInputShutdown ()
  {
    return getImpl().isInputShutdown();
  }

  @Override
  public boolean isOutputShutdown ()
  {
    return getImpl().isOutputShutdown();
  }

  @Override
  public void sendUrgentData (int data)
    throws IOException
  {
    getImpl().sendUrgentData(data);
  }

  @Override
  public void setKeepAlive (boolean on)
    throws SocketException
  {
    getImpl().setKeepAlive(on);
  }

  @Override
  public void setOOBInline (boolean on)
    throws SocketException
  {
    getImpl().setOOBInline(on);
  }

  @Override
  public void setPerformancePreferences (int connectionTime, int latency, int bandwidth)
  {
    getImpl().setPerformancePreferences(connectionTime, latency, bandwidth);
  }

  @Override
  public synchronized void setReceiveBufferSize (int size)
    throws SocketException
  {
    getImpl().setReceiveBufferSize(size);
  }

  @Override
  public void setReuseAddress (boolean on)
    throws SocketException
  {
    getImpl().setReuseAddress(on);
  }

  @Override
  public synchronized void setSendBufferSize (int size)
    throws SocketException
  {
    getImpl().setSendBufferSize(size);
  }

  @Override
  public void setSoLinger (boolean on, int linger)
    throws SocketException
  {
    getImpl().setSoLinger(on, linger);
  }

  @Override
  public synchronized void setSoTimeout (int timeout)
    throws SocketException
  {
    getImpl().setSoTimeout(timeout);
  }

  @Override
  public void setTcpNoDelay (boolean on)
    throws SocketException
  {
    getImpl().setTcpNoDelay(on);
  }

  @Override
  public void setTrafficClass (int tc)
    throws SocketException
  {
    getImpl().setTrafficClass(tc);
  }

  @Override
  public void shutdownInput ()
    throws IOException
  {
    getImpl().shutdownInput();
  }

  @Override
  public void shutdownOutput ()
    throws IOException
  {
    getImpl().shutdownOutput();
  }

  /**
   * Returns the wrapped socket's description, so logs show the real connection rather than this
   * wrapper.
   */
  @Override
  public String toString ()
  {
    return getImpl().toString();
  }

  @Override
  public void addHandshakeCompletedListener (HandshakeCompletedListener handshakeCompletedListener)
  {
    // Listeners are registered on the wrapped socket, so they are told about handshakes that the
    // wrapped socket performs.
    getImpl().addHandshakeCompletedListener(handshakeCompletedListener);
  }

  @Override
  public String[] getEnabledCipherSuites ()
  {
    return getImpl().getEnabledCipherSuites();
  }

  @Override
  public String[] getEnabledProtocols ()
  {
    return getImpl().getEnabledProtocols();
  }

  @Override
  public boolean getEnableSessionCreation ()
  {
    return getImpl().getEnableSessionCreation();
  }

  @Override
  public boolean getNeedClientAuth ()
  {
    return getImpl().getNeedClientAuth();
  }

  @Override
  public SSLSession getSession ()
  {
    return getImpl().getSession();
  }

  @Override
  public String[] getSupportedCipherSuites ()
  {
    return getImpl().getSupportedCipherSuites();
  }

  @Override
  public String[] getSupportedProtocols ()
  {
    return getImpl().getSupportedProtocols();
  }

  @Override
  public boolean getUseClientMode ()
  {
    return getImpl().getUseClientMode();
  }

  @Override
  public boolean getWantClientAuth ()
  {
    return getImpl().getWantClientAuth();
  }

  @Override
  public void removeHandshakeCompletedListener (HandshakeCompletedListener handshakeCompletedListener)
  {
    getImpl().removeHandshakeCompletedListener(handshakeCompletedListener);
  }

  @Override
  public void setEnabledCipherSuites (String[] suites)
  {
    getImpl().setEnabledCipherSuites(suites);
  }

  @Override
  public void setEnabledProtocols (String[] protocols)
  {
    getImpl().setEnabledProtocols(protocols);
  }

  @Override
  public void setEnableSessionCreation (boolean flag)
  {
    getImpl().setEnableSessionCreation(flag);
  }

  @Override
  public void setNeedClientAuth (boolean flag)
  {
    getImpl().setNeedClientAuth(flag);
  }

  @Override
  public void setUseClientMode (boolean flag)
  {
    getImpl().setUseClientMode(flag);
  }

  @Override
  public void setWantClientAuth (boolean flag)
  {
    getImpl().setWantClientAuth(flag);
  }

  @Override
  public void startHandshake ()
    throws IOException
  {
    // The handshake runs on the wrapped socket, using the cipher suites, protocols and client mode
    // set through the forwarding setters above.
    getImpl().startHandshake();
  }
}
