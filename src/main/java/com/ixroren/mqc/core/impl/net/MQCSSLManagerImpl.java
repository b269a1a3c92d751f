/*
 * Abstracts how client and server TLS socket factories and the server SSLContext are produced.
 */
package com.ixroren.mqc.core.impl.net;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public interface MQCSSLManagerImpl
{
	SSLSocketFactory getClientSocketFactory(Boolean acceptSelfSigned);

	SSLSocketFactory getServerSocketFactory();
	
	SSLContext getServerSSLContext();
}
