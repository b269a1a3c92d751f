/*
 * Wraps another SSLSocketFactory and passes most calls straight through. Sockets layered over an
 * existing connection are wrapped in MQCSSLSocket, so close() on them leaves the connection open.
 * That layered createSocket also remembers the plain socket it was given and the wrapper it
 * returned, which getSocket() and getSSLSocket() expose. Both fields are null before the first
 * such call, and each call overwrites both.
 */
package com.ixroren.mqc.core.impl.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class MQCSSLSocketFactory extends SSLSocketFactory
{

  private SSLSocketFactory m_pSocketFactoryImpl = null;

  public MQCSSLSocketFactory (SSLSocketFactory pImpl)
  {
    m_pSocketFactoryImpl = pImpl;
  }

  /**
   * With several layered sockets made by one factory, only the latest plain socket and wrapper can
   * be read back from these fields.
   */
  private Socket m_pSocket = null;
  private SSLSocket m_pSSLSocket = null;

  public Socket getSocket()
  {
    return m_pSocket;
  }
  
  public SSLSocket getSSLSocket()
  {
    return m_pSSLSocket;
  }
  
  /* (non-Javadoc)
   * @see javax.net.SocketFactory#createSocket()
   */
  @Override
  public Socket createSocket ()
    throws IOException
  {
    // Like the host and address overloads below, this returns the delegate's socket unwrapped and
    // leaves the remembered fields unchanged.
    return getImpl().createSocket ();
  }

  /**
   * Returns internal implemented object
   * 
   * @return the implemented object
   */
  public SSLSocketFactory getImpl ()
  {
    return m_pSocketFactoryImpl;
  }
  
  /* (non-Javadoc)
   * @see javax.net.ssl.SSLSocketFactory#getDefaultCipherSuites()
   */
  @Override
  public String[] getDefaultCipherSuites ()
  {
    return getImpl ().getDefaultCipherSuites ();
  }

  /* (non-Javadoc)
   * @see javax.net.ssl.SSLSocketFactory#getSupportedCipherSuites()
   */
  @Override
  public String[] getSupportedCipherSuites ()
  {
    return getImpl ().getSupportedCipherSuites ();
  }

  /* (non-Javadoc)
   * @see javax.net.ssl.SSLSocketFactory#createSocket(java.net.Socket, java.lang.String, int, boolean)
   */
  @Override
  public Socket createSocket (Socket socket, String host, int port, boolean autoClose)
    throws IOException
  {
    Socket pSocket;
    // The delegate must return an SSLSocket here, or the cast two lines down throws
    // ClassCastException. If either step throws, the remembered fields keep their earlier values.
    pSocket = getImpl ().createSocket (socket, host, port, autoClose);
    // Stores the caller's plain underlying socket, not the delegate's SSL socket.
    m_pSocket = socket;
    
    m_pSSLSocket = new MQCSSLSocket((SSLSocket) pSocket);
    
    return m_pSSLSocket;
  }

  /* (non-Javadoc)
   * @see javax.net.SocketFactory#createSocket(java.lang.String, int)
   */
  @Override
  public Socket createSocket (String host, int port)
    throws IOException
    , UnknownHostException
  {
    return getImpl ().createSocket (host, port);
  }

  /* (non-Javadoc)
   * @see javax.net.SocketFactory#createSocket(java.lang.String, int, java.net.InetAddress, int)
   */
  @Override
  public Socket createSocket (String host, int port, InetAddress localAddress, int localPort)
    throws IOException
    , UnknownHostException
  {
    return getImpl ().createSocket (host, port, localAddress, localPort);
  }

  /* (non-Javadoc)
   * @see javax.net.SocketFactory#createSocket(java.net.InetAddress, int)
   */
  @Override
  public Socket createSocket (InetAddress address, int port)
    throws IOException
  {
    return getImpl ().createSocket (address, port);
  }

  /* (non-Javadoc)
   * @see javax.net.SocketFactory#createSocket(java.net.InetAddress, int, java.net.InetAddress, int)
   */
  @Override
  public Socket createSocket (InetAddress address, int port, InetAddress localAddress, int localPort)
    throws IOException
  {
    return getImpl ().createSocket (address, port, localAddress, localPort);
  }
}
