/*
 * Wraps a delegate SSLSocketFactory and passes every call straight through, except the overload
 * that layers SSL over an existing socket. That overload wraps the result in an MQCSSLSocket and
 * records both the underlying plain socket and the wrapper. The getters return the sockets from
 * the most recent layering call; they are null until one happens, and each later call overwrites
 * them, so an instance tracks one connection at a time.
 */
package com.ixroren.mqc.core.impl.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import com.ixroren.mqc.core.impl.net.MQCSSLSocket;

public final class SSLSocketFactoryWrapper extends SSLSocketFactory {

  /**
   * The delegate is not checked for null, so a null factory fails only on first use.
   */
  private SSLSocketFactory factory = null;
  private Socket plainSocket = null;
  private SSLSocket wrappedSocket = null;

  public SSLSocketFactoryWrapper(SSLSocketFactory factory) {
    this.factory = factory;
  }

  public final Socket getPlainSocket() {
    return this.plainSocket;
  }

  public final SSLSocket getWrappedSocket() {
    return this.wrappedSocket;
  }

  @Override
  public final Socket createSocket() throws IOException {
    return this.getFactory().createSocket();    
  }

  private SSLSocketFactory getFactory() {
    return factory;
  }

  @Override
  public final String[] getDefaultCipherSuites() {
    return this.getFactory().getDefaultCipherSuites();
  }

  @Override
  public final String[] getSupportedCipherSuites() {
    return this.getFactory().getSupportedCipherSuites();
  }

  @Override
  public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
    
    // The delegate's result is cast to SSLSocket below, so a delegate returning any other Socket
    // causes a ClassCastException. If the delegate throws, the recorded sockets keep their earlier
    // values.
    Socket returnSocket = this.getFactory().createSocket(socket, host, port, autoClose);
    plainSocket = socket;
    wrappedSocket = new MQCSSLSocket((SSLSocket)returnSocket);

    return wrappedSocket;
  }

  @Override
  public final Socket createSocket(String host, int port) throws IOException {
    // These overloads return the delegate's socket unwrapped and leave the recorded sockets
    // untouched.
    return this.getFactory().createSocket(host, port);    
  }

  @Override
  public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
    return this.getFactory().createSocket(host, port, localHost, localPort);    
  }

  @Override
  public final Socket createSocket(InetAddress host, int port) throws IOException {
    return this.getFactory().createSocket(host, port);    
  }

  @Override
  public final Socket createSocket(InetAddress address, int port, InetAddress localHost, int localPort) throws IOException {
    return this.getFactory().createSocket(address, port, localHost, localPort);    
  }

}
