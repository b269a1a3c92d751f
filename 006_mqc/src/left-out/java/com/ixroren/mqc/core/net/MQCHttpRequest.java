/*
 * Sends an MQCData buffer as the body of an HTTPS POST and returns the response body as a new
 * MQCData, or null when a step fails. A direct connection is tried first, and the default proxy
 * selection is used only if opening the direct one threw. Each call leaves an outcome code in
 * lastError for callers to read afterwards.
 */
package com.ixroren.mqc.core.net;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.impl.ssl.SSLFactoryProvider;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.URL;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

public class MQCHttpRequest implements MQCPublicApi {
	private static final Logger logger=Logger.getLogger("com.ixroren.mqc.HttpRequest");

	private boolean useProxy=false;
	/**
	 * Outcome code of the latest sendRequest. It is reset to 1 at the start of each call and set
	 * to 2 for a bad URL or an unexpected error, 3 for a TLS handshake failure, 4 for other I/O
	 * errors and 5 for a security exception.
	 */
	private int lastError=1;

	public MQCHttpRequest() {}

	public boolean getUseProxy() {
		return useProxy;
	}

	public int getLastError() {
		return lastError;
	}

	public MQCData sendRequest(String requestUrl, MQCData request) {
		lastError=1;
		URL url=null;
		try {
			url=new URL(requestUrl);
		} catch (Throwable t) {
			lastError=2;
			logger.info(new StringBuilder().append("Request Failed (Invalid URL) [URL=").append(requestUrl).append("]: ").append(t.getMessage()).toString());
		}
		HttpsURLConnection conn=null;
		if (url!=null) {
			try {
				// The cast needs an https URL. For any other scheme it throws, the catch logs it
				// and conn stays null.
				conn=(HttpsURLConnection)url.openConnection(Proxy.NO_PROXY);
			} catch (Throwable t) {
				logger.info(new StringBuilder().append("Request Failed (Direct) [URL=").append(requestUrl).append("]: ").append(t.getMessage()).toString());
			}
			if (conn==null) {
				try {
					conn=(HttpsURLConnection)url.openConnection();
				} catch (Throwable t) {
					logger.info(new StringBuilder().append("Request Failed (Proxy) [URL=").append(requestUrl).append("]: ").append(t.getMessage()).toString());
				}
			}
		}
		// Captured before the request so that the failure logs below can report it even when no
		// reply arrived.
		boolean proxy=conn!=null && conn.usingProxy();
		MQCData reply=null;
		try {
			if (conn!=null) {
				conn.setSSLSocketFactory(SSLFactoryProvider.getInstance().getClientSocketFactory(false));
				conn.setUseCaches(false);
				conn.setInstanceFollowRedirects(false);
				conn.setAllowUserInteraction(false);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				// Only reads are bounded, at 10000 ms (10 seconds); no connect timeout is set
				// here.
				conn.setReadTimeout(10000);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				conn.setRequestProperty("Host",url.getHost());
				OutputStream out=conn.getOutputStream();
				// Only the first getDataSize() bytes of the backing array are sent.
				out.write(request.getBuffer(),0,request.getDataSize());
				out.flush();
				InputStream in=conn.getInputStream();
				MQCData buff=new MQCData();
				StreamUtil.readFully(in,buff);
				reply=buff;
				// useProxy changes only after a full reply was read, so a failed call keeps the
				// previous value.
				useProxy=conn.usingProxy();
				try {
					in.close();
				} catch (IOException io) {
					;
				}
				try {
					out.close();
				} catch (IOException io) {
					;
				}
				conn.disconnect();
			}
		} catch (SSLHandshakeException sslhe) {
			lastError=3;
			logger.warning(new StringBuilder().append("Request Failed (Proxy:").append(proxy).append("): ").append(sslhe.getMessage()).toString());
		} catch (IOException ioe) {
			lastError=4;
			logger.warning(new StringBuilder().append("Request Failed (Proxy:").append(proxy).append("): ").append(ioe.getMessage()).toString());
		} catch (SecurityException se) {
			lastError=5;
			logger.info(new StringBuilder().append("Request Failed (Proxy:").append(proxy).append("): ").append(se.getMessage()).toString());
		} catch (Throwable t) {
			lastError=2;
			logger.info(new StringBuilder().append("Request Failed [Proxy:").append(proxy).append(", URL=").append(requestUrl).append("]: ").append(t.getMessage()).toString());
			t.printStackTrace();
		}
		return reply;
	}
}
