/*
 * Builds the TLS socket factories used by clients and by the device server. The constructor builds
 * two client factories from the template keystore: one trusts that keystore's certificates, and
 * the other accepts only single self-signed server certificates. The server factory comes from a
 * keystore kept per key, built by initialize or lazily by getServerSocketFactory from the device
 * UUID. createKeyStore loads or recreates that keystore and renews its private key when needed.
 * createSocketFactory then builds the context and also stores it in m_pServerContext, which
 * getServerSSLContext returns.
 */
package com.ixroren.mqc.core.impl.net;

import com.ixroren.mqc.core.device.MQCDevice;
import com.ixroren.mqc.util.DigestUtil;
import com.ixroren.mqc.util.security.MQCKeyStoreUtil;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MQCSSLManagerImplDefault implements
	MQCSSLManagerImpl
{
	/// constant:
	private static final Logger logger = Logger.getLogger("com.ixroren.mqc.MQCSSLManager");
	private static final String CONTEXT_PROTOCOL = "TLS";
	private static final String TEMPLATE_KEYSTORE_PATH = "/keystore";
	private static final String TEMPLATE_KEYSTORE_PWD = "<TEMPLATE_KEYSTORE_PASSWORD>";
	
	/// variable:
	private SSLSocketFactory m_pClientSocketFactory = null;
	private SSLSocketFactory m_pServerSocketFactory = null;
	private SSLSocketFactory m_pClientSelfSignedSocketFactory = null;
	/**
	 * Set only as a side effect of createSocketFactory, so it stays null until a server factory
	 * has been built.
	 */
	private SSLContext m_pServerContext = null;

	/// access:
	// getServerSSLContext
	@Override
	public SSLContext getServerSSLContext()
	{
		return m_pServerContext;
	}

	/// framework:

	public MQCSSLManagerImplDefault()
	{
		// Both client factories are built eagerly, and either one is null if its creation failed
		// and was logged.
		m_pClientSocketFactory = createClientSocketFactory(false);
		m_pClientSelfSignedSocketFactory = createClientSocketFactory(true);
	}
	
	/**
	 * Replaces any existing server factory; returns false when no keystore could be loaded or
	 * created for the key, or the context could not be built.
	 */
	public boolean initialize(String strKey)
	{
		m_pServerSocketFactory = createKeyStore(strKey);
		return m_pServerSocketFactory != null;
	}

	@Override
	public SSLSocketFactory getClientSocketFactory(Boolean acceptSelfSigned)
	{
		// acceptSelfSigned is a boxed Boolean, so passing null throws NullPointerException on
		// unboxing.
		if (acceptSelfSigned) {
			return m_pClientSelfSignedSocketFactory;
		} else {
			return m_pClientSocketFactory;
		}
	}

	@Override
	public SSLSocketFactory getServerSocketFactory()
	{
		// The lazy path keys the keystore by the device UUID, so later calls reuse the first
		// factory built.
		if(m_pServerSocketFactory == null) {
			MQCDevice pDevice = new MQCDevice();
			String strKey = pDevice.getDeviceInfo().getUUID();
			m_pServerSocketFactory = createKeyStore(strKey);
		}
		return m_pServerSocketFactory;
	}

	private SSLSocketFactory createClientSocketFactory(Boolean acceptSelfSigned)
	{
		try {
			KeyStore templateKeyStore = MQCKeyStoreUtil.loadTemplateKeyStore();
			KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// The template keystore's keys are unlocked with the template password, and they
			// become the client's own credentials in the handshake.
			keyFactory.init(templateKeyStore, TEMPLATE_KEYSTORE_PWD.toCharArray());
			KeyManager[] keyManagers = keyFactory.getKeyManagers();
			logger.log(Level.FINE, "Loaded Key Managers", new String[]{"count=" + (null != keyManagers ? keyManagers.length : "null")});
			TrustManager[] trustManagers;
			// Self-signed mode swaps in _X509TrustManager, which accepts only a one-certificate
			// chain signed by its own key; otherwise the trust anchors come from the template
			// keystore.
			if (acceptSelfSigned) {
				trustManagers = new TrustManager[]{new _X509TrustManager()};
			} else {
				TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				trustFactory.init(templateKeyStore);
				trustManagers = trustFactory.getTrustManagers();
				logger.log(Level.FINE, "Loaded Trust Managers", new String[]{"count=" + (null !=
						trustManagers ? trustManagers.length : "null")});
			}
			SSLContext sslContext = SSLContext.getInstance(CONTEXT_PROTOCOL);
			// A null SecureRandom makes the context use the platform's default randomness source.
			sslContext.init(keyManagers, trustManagers, null);
			logger.log(Level.FINE, "SSL Context initialised");
			return sslContext.getSocketFactory();
		} catch (NoSuchAlgorithmException e) {
			logger.log(Level.SEVERE, "Failed to create socket factory for client", e);
		} catch (KeyStoreException e) {
			logger.log(Level.SEVERE, "Failed to create socket factory for client", e);
		} catch (UnrecoverableKeyException e) {
			logger.log(Level.SEVERE, "Failed to create socket factory for client", e);
		} catch (KeyManagementException e) {
			logger.log(Level.SEVERE, "Failed to create socket factory for client", e);
		}
		// Reached only after one of the caught checked exceptions; other runtime exceptions
		// propagate to the caller.
		return null;
	}

	@Deprecated
	private SSLSocketFactory createSocketFactory(KeyStore pKeyStore, String strKey)
	{
		SSLSocketFactory pSSLSocketFactory = null;
		try {
			SSLContext pSSLContext = SSLContext.getInstance(CONTEXT_PROTOCOL);
			
			/// TrustManager
			TrustManager pTrustManagers[] = { new _X509TrustManager() };
			
			/// KeyStore
			KeyManagerFactory pKeyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// The keystore password also unlocks the private key, because getPrivateKeyPassword
			// returns the same value.
			pKeyManagerFactory.init(pKeyStore, getKeyStorePassword(strKey).toCharArray());
			KeyManager[] pKeyManagers = pKeyManagerFactory.getKeyManagers();
			
			// Null trust managers make the context fall back to the platform default ones; only
			// the key managers come from the device keystore.
			pSSLContext.init(pKeyManagers, null, null);
			m_pServerContext = pSSLContext;
			
			pSSLSocketFactory = pSSLContext.getSocketFactory();
		}
		catch(Exception e) 
		{
			// On any failure the result stays null and m_pServerContext keeps whatever value it
			// had before.
			e.printStackTrace();
		}
		return pSSLSocketFactory;
	}
	
	// Loads or creates the device keystore, regenerating the private key when missing, DSA or invalid
	private synchronized SSLSocketFactory createKeyStore(String strKey)
	{
		SSLSocketFactory pSSSocketFactory = null;
		
		String strLocation = getKeyStoreLocation(strKey);
		String strPassword = getKeyStorePassword(strKey);
		KeyStore templateKeyStore = MQCKeyStoreUtil.loadTemplateKeyStore();
		KeyStore pKeyStore = MQCKeyStoreUtil.loadKeyStore(strLocation, strPassword);
		try {
			// A store that is missing or does not contain the template's entries is rebuilt from
			// the template. A KeyStoreException is only logged, and the loaded store is kept.
			if (pKeyStore == null || !MQCKeyStoreUtil.containsKeystore(pKeyStore, templateKeyStore)) {
				pKeyStore = MQCKeyStoreUtil.createKeyStore(templateKeyStore, strLocation, strPassword);
			}
		} catch (KeyStoreException e) {
			logger.log(Level.SEVERE, "Failed to check compliance of KeyStore with template", e);
		}
		if (pKeyStore != null) {
			PrivateKey pKey = MQCKeyStoreUtil.getPrivateKey(pKeyStore, PRIVATE_KEY_ALIAS, strPassword);
			try {
				// The key is regenerated when it is absent, uses DSA, or fails checkValidity.
				// Deletion errors are ignored because the alias may not exist yet.
				if (
						pKey == null
						|| "DSA".equalsIgnoreCase(pKey.getAlgorithm())
						|| !MQCKeyStoreUtil.checkValidity(pKeyStore, PRIVATE_KEY_ALIAS)
				) {
					try {
						MQCKeyStoreUtil.deletePrivateKey(pKeyStore, PRIVATE_KEY_ALIAS);
					} catch (Exception ignored) {}
					MQCKeyStoreUtil.generatePrivateKey(pKeyStore, PRIVATE_KEY_ALIAS, getPrivateKeyPassword(strKey), 360);
					// The store is saved right away so the next load at this location finds the
					// new key.
					MQCKeyStoreUtil.storeKeyStore(pKeyStore, strLocation, strPassword);
				}
			} catch (GeneralSecurityException e) {
				logger.log(Level.SEVERE, "Failed to check validity of the private key", e);
			}
		}
		// The factory is still built when key renewal threw, using whatever key the store holds.
		if (pKeyStore != null) {
			pSSSocketFactory = createSocketFactory(pKeyStore, strKey);
		}
		
		return pSSSocketFactory;
	}
	
	private String getKeyStoreLocation(String strKey)
	{
		// Each key maps to its own location, made of the key's MD5 digest followed by the keystore
		// path.
		return DigestUtil.digest(strKey, "MD5") + TEMPLATE_KEYSTORE_PATH;
	}
	
	private String getKeyStorePassword(String strKey)
	{
		String strPassword = DigestUtil.digest(strKey+getMagicKey(), "MD5");
		// Long digests are cut to their first 15 characters, so a 32-character digest gives a
		// 15-character password. Shorter results are used whole.
		if(strPassword.length() > 15){
			strPassword = strPassword.substring(0, 15);
		}
		return strPassword;
	}
	
	private static final String PRIVATE_KEY_ALIAS = "WCPrivate";
	private String getPrivateKeyPassword(String strKey)
	{
		// One password opens both the store and the private key entry.
		return getKeyStorePassword(strKey);
	}

	private String getMagicKey()
	{
		return "<MAGIC_KEY>";
	}

	/**
	 * Only server checks do work; getAcceptedIssuers advertises no issuers.
	 */
	class _X509TrustManager implements X509TrustManager {
		@Override
		public void checkClientTrusted(X509Certificate[] x509Certificates, String strAuthType) throws CertificateException {
		}
		@Override
		public void checkServerTrusted(X509Certificate[] x509Certificates, String strAuthType) throws CertificateException {
			// self-signed only: a single certificate that its own key signed
			if (x509Certificates.length != 1) {
				throw new CertificateException("Not self-signed");
			}
			try {
				// verify throws when the signature does not match the certificate's own public
				// key. Validity dates are not checked here.
				x509Certificates[0].verify(x509Certificates[0].getPublicKey());
			} catch (GeneralSecurityException e) {
				throw new CertificateException("Not self-signed", e);
			}
		}
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}
}
