/*
 * Sends a request body as an HTTPS POST and reads the whole response into an MQCData. The first
 * attempt uses the platform's default proxy selection, and a second attempt goes without any
 * proxy. sendRequest resets a coarse error code and calls _sendRequest up to two times. The last
 * error and whether the last successful connection used a proxy are instance fields shared by
 * every call on the same object.
 */
package com.ixroren.mqc.core.net;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.impl.net.MQCSSLManager;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCStreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.URL;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;

public class MQCHttpRequest implements MQCPublicApi {
	static private final Logger log = Logger.getLogger("com.ixroren.mqc.HttpRequest");

	public enum Error {
		E_NONE,
		E_UNKNOWN,
		E_SSL,
		E_IOEXCEPTION,
		E_SECURITY,
	}

	private boolean m_bUseProxy = false;

	/**
	 * Set to E_NONE at the start of each sendRequest. An error from the first attempt stays
	 * recorded even when the no-proxy retry then returns data, so a non-null response is the
	 * success signal.
	 */
	private Error lastError = Error.E_NONE;

	public boolean getUseProxy() {
		return m_bUseProxy;
	}

	public Error getLastError() {
		return lastError;
	}

	/**
	 * Returns null when the URL cannot be parsed (E_UNKNOWN) or when both attempts fail.
	 */
	public MQCData sendRequest(String strUrl, MQCData pData) {
		lastError = Error.E_NONE;

		MQCData pResponseData = null;
		URL url = null;

		try {
			url = new URL(strUrl);
		} catch (Throwable t) {
			lastError = Error.E_UNKNOWN;
			log.info("Request Failed (Invalid URL) [URL=" + strUrl + "]: " + t.getMessage());
		}

		if (url != null) {
			pResponseData = _sendRequest(url, pData, false);

			// Retry without any proxy if the automatic attempt failed
			if (pResponseData == null) {
				pResponseData = _sendRequest(url, pData, true);
			}

			if (pResponseData != null) {
				log.info("Request Sent [Proxy: " + getUseProxy() + ", URL:" + url + "] OK");
			}
		}

		return pResponseData;
	}

	/**
	 * Returns null on any failure. Every Throwable is caught and mapped to lastError, including
	 * the ClassCastException a non-HTTPS URL would cause at the cast below.
	 */
	private MQCData _sendRequest(URL url, MQCData pData, boolean bNoProxy) {
		MQCData pResponseData = null;
		HttpsURLConnection pConnection = null;

		if (url != null) {
			try {
				if (bNoProxy) {
					pConnection = (HttpsURLConnection) url.openConnection(Proxy.NO_PROXY);
				} else {
					pConnection = (HttpsURLConnection) url.openConnection();
				}

				if (pConnection != null) {
					pConnection.setHostnameVerifier(new _HostnameVerifier());
					// Passes false for the same factory argument that MQCSocket fills from its
					// accept-self-signed flag.
					pConnection.setSSLSocketFactory(MQCSSLManager.getDefault().getClientSSLSocketFactory(false));
					pConnection.setUseCaches(false);
					pConnection.setInstanceFollowRedirects(false);
					pConnection.setAllowUserInteraction(false);
					pConnection.setDoOutput(true);
					pConnection.setDoInput(true);
					// A stalled response fails after 10000 ms (10 s) with an IOException, which
					// maps to E_IOEXCEPTION.
					pConnection.setReadTimeout(10000);
					pConnection.setRequestMethod("POST");

					pConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					pConnection.setRequestProperty("Host", url.getHost());

					OutputStream os = pConnection.getOutputStream();

					os.write(pData.getBuffer(), 0, pData.getDataSize());
					os.flush();

					InputStream is = pConnection.getInputStream();
					MQCData pDataIn = new MQCData();

					MQCStreamUtil.readFully(is, pDataIn);

					pResponseData = pDataIn;

					// Recorded only after a full successful exchange, so a failed attempt leaves
					// the previous value, which the failure log then reports.
					m_bUseProxy = pConnection.usingProxy();

					try {
						is.close();
					} catch (IOException e) {
					}

					try {
						os.close();
					} catch (IOException e) {
					}
				}
			} catch (Throwable t) {
				// SSLHandshakeException is tested first because it is itself an IOException and
				// would otherwise be reported as E_IOEXCEPTION.
				if (t instanceof SSLHandshakeException) {
					lastError = Error.E_SSL;
				} else if (t instanceof IOException) {
					lastError = Error.E_IOEXCEPTION;
				} else if (t instanceof SecurityException) {
					lastError = Error.E_SECURITY;
				} else {
					lastError = Error.E_UNKNOWN;
				}

				log.info("Request Failed [Type=" + (bNoProxy ? "NoProxy" : "Auto") + ", Proxy: " + getUseProxy() + ", URL=" + url + "]: " + t.getMessage());
			}
		}

		return pResponseData;
	}

	/**
	 * Delegates to the JVM-wide default verifier, which is looked up again on every verification
	 * rather than captured once.
	 */
	class _HostnameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession sslSession) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
		}
	}
}
