/*
 * Accepts every host name for any TLS session, returning true without reading the name or the
 * session.
 */
package com.ixroren.mqc.core.impl.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class MQCHostnameVerifier implements
	HostnameVerifier
{
	/// HostnameVerifier:
	@Override
	public boolean verify(String string, SSLSession ssls)
	{
		return true;
	}
}
