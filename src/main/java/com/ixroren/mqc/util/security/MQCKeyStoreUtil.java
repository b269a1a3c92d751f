/*
 * Wraps KeyStore tasks as static methods: loading from a file, stream or bundled resource, saving,
 * recreating a file, reading, generating and deleting private-key entries, and checking aliases
 * and certificate dates. Most of them log a failure and return null or false instead of throwing.
 * Loading tries the platform default type first and falls back to JKS. Entry changes stay in
 * memory until storeKeyStore or createKeyStore writes the store out. containsKeystore and
 * checkValidity instead let KeyStoreException through, and checkValidity throws
 * CertificateException for a missing or non-X509 entry.
 */
package com.ixroren.mqc.util.security;

import com.ixroren.mqc.util.MQCPublicApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MQCKeyStoreUtil implements MQCPublicApi
{
	/**
	 * The last segment, "KeyStoreUtil", is what LogFormatter shows in its logger column.
	 */
	private static final Logger LOGGER = Logger.getLogger("com.ixroren.mqc.KeyStoreUtil");
	private static final String TEMPLATE_KEYSTORE_PATH = "/keystore";
	private static final String TEMPLATE_KEYSTORE_PWD = "<TEMPLATE_KEYSTORE_PASSWORD>";

	/**
	 * Load the template keyStore bundled with the application.
	 * 
	 * @return the template KeyStore, null when it could not be loaded
	 */
	public static KeyStore loadTemplateKeyStore()
	{
		return loadKeyStore(MQCKeyStoreUtil.class.getResourceAsStream(TEMPLATE_KEYSTORE_PATH), TEMPLATE_KEYSTORE_PWD);
	}

	public static KeyStore loadKeyStore(String aKeyStorePath, String aPassword)
	{
		// Opens the file and hands the stream to the stream overload; any failure, including a
		// missing file, is logged at INFO and gives null.
		FileInputStream stream = null;
		KeyStore keyStore = null;
		try
		{
			stream = new FileInputStream(aKeyStorePath);
			keyStore = loadKeyStore(stream, aPassword);
		}
		catch (Exception error)
		{
			LOGGER.info("loadKeyStore [Path=" + aKeyStorePath + "] Failed: " + error.getMessage());
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
					// Ignore
				}
			}
		}
		LOGGER.fine("loadKeyStore [Path=" + new File(aKeyStorePath).getAbsolutePath() + "] " + ((keyStore != null) ? "OK" : "Failed"));
		return keyStore;
	}

	public static KeyStore loadKeyStore(InputStream aStream, String aPassword)
	{
		// Both attempts read the same stream with the same password; a null password throws inside
		// each try, so the result is null rather than an exception.
		KeyStore keyStore = null;
		try
		{
			keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(aStream, aPassword.toCharArray());
		}
		catch (Exception error)
		{
			keyStore = null;
			LOGGER.fine("loadKeyStore [Path=InputStream] Failed: " + error.getMessage());
		}
		// Only reached when the default-type load failed.
		if (keyStore == null)
		{
			try
			{
				keyStore = KeyStore.getInstance("JKS");
				keyStore.load(aStream, aPassword.toCharArray());
			}
			catch (Exception error)
			{
				keyStore = null;
				LOGGER.info("loadKeyStore [Path=InputStream] Failed: " + error.getMessage());
			}
		}
		// The stream is closed before returning whether loading worked or not, so callers must not
		// reuse it.
		if (aStream != null)
		{
			try
			{
				aStream.close();
			}
			catch (IOException e)
			{
				// Ignore
			}
		}
		LOGGER.fine("loadKeyStore [Path=InputStream] " + ((keyStore != null) ? "OK" : "Failed"));
		return keyStore;
	}

	public static Boolean storeKeyStore(KeyStore aKeyStore, String aKeyStorePath, String aPassword)
	{
		FileOutputStream stream = null;
		// Becomes true only after store has written the whole keystore; an unopenable path or a
		// store failure logs at INFO and leaves it false.
		Boolean stored = false;
		try
		{
			stream = new FileOutputStream(aKeyStorePath);
			aKeyStore.store(stream, aPassword.toCharArray());
			stored = true;
		}
		catch (Exception error)
		{
			LOGGER.info("storeKeyStore [Path=" + aKeyStorePath + "] Failed: " + error.getMessage());
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
					// Ignore
				}
			}
		}
		LOGGER.fine("storeKeyStore [Path=" + new File(aKeyStorePath).getAbsolutePath() + "] " + (stored ? "OK" : "Failed"));
		return stored;
	}

	public static KeyStore createKeyStore(KeyStore aKeyStore, String aKeyStorePath, String aPassword)
	{
		KeyStore keyStore = null;
		try
		{
			File file = new File(aKeyStorePath);
			// Any old file is removed first and missing parent directories are made, so the write
			// starts from a fresh file.
			file.delete(); // delete any existing old keyStore
			File parent = file.getParentFile();
			if (parent != null)
			{
				parent.mkdirs();
			}
			try (FileOutputStream stream = new FileOutputStream(aKeyStorePath))
			{
				aKeyStore.store(stream, aPassword.toCharArray());
			}
			// Reads the written file back, so the caller gets the store as loaded from disk, or
			// null if that read fails, not the object passed in.
			keyStore = loadKeyStore(aKeyStorePath, aPassword);
		}
		catch (Exception error)
		{
			LOGGER.info("createKeyStore [Path=" + aKeyStorePath + "] Failed: " + error.getMessage());
		}
		LOGGER.fine("createKeyStore [Path=" + aKeyStorePath + "] " + (keyStore != null ? "OK" : "Failed"));
		return keyStore;
	}

	public static PrivateKey getPrivateKey(KeyStore aKeyStore, String aAlias, String aPassword)
	{
		// Stays null for a null store, a wrong password, an unknown alias, or an entry that is not
		// a private key; the cast failure in that last case lands in the same catch.
		PrivateKey privateKey = null;
		if (aKeyStore != null)
		{
			try
			{
				privateKey = (PrivateKey) aKeyStore.getKey(aAlias, aPassword.toCharArray());
			}
			catch (Exception error)
			{
				LOGGER.info("GetPrivateKey" + " [Alias=" + aAlias + "] Failed: " + error.getMessage());
			}
		}
		if (privateKey != null)
		{
			LOGGER.fine("GetPrivateKey" + " [Alias=" + aAlias + "] OK");
		}
		else
		{
			LOGGER.fine("GetPrivateKey" + " [Alias=" + aAlias + "] Failed");
		}
		return privateKey;
	}

	public static boolean generatePrivateKey(KeyStore aKeyStore, String aAlias, String aPassword, String aDN, int aValidityDays)
	{
		// A zero or negative validity returns false at once, with no logging and no change to the
		// store.
		if (aValidityDays <= 0)
		{
			return false;
		}
		Boolean generated = false;
		try
		{
			// Each call builds a new 2048-bit RSA key pair and a one-certificate chain from it,
			// starting at the current time.
			SelfSignedCertGenerator selfCert = new SelfSignedCertGenerator("RSA", "SHA1WithRSA");
			selfCert.generateKeyPair(2048);
			PrivateKey privateKey = selfCert.getPrivateKey();
			// The long cast comes before the multiplying, so large day counts don't overflow int:
			// 30 days gives 2,592,000, and 30,000 days gives 2,592,000,000, past the int range.
			X509Certificate[] chain = new X509Certificate[]
			{
				selfCert.generateCertificate(aDN, new Date(), (long) aValidityDays * 24 * 60 * 60)
			};
			// Replaces any existing entry under this alias, in memory only.
			aKeyStore.setKeyEntry(aAlias, privateKey, aPassword.toCharArray(), chain);
			generated = true;
		}
		catch (java.lang.Throwable error)
		{
			error.printStackTrace();
		}
		if (generated)
		{
			LOGGER.fine("GeneratePrivateKey" + " [Alias=" + aAlias + ", Validity=" + aValidityDays + "] OK");
		}
		else
		{
			LOGGER.info("GeneratePrivateKey" + " [Alias=" + aAlias + ", Validity=" + aValidityDays + "] Failed");
		}
		return generated;
	}

	public static boolean generatePrivateKey(KeyStore aKeyStore, String aAlias, String aPassword, int aValidityDays)
	{
		// The DN is "CN=" plus the alias, e.g. alias "client" gives "CN=client".
		return generatePrivateKey(aKeyStore, aAlias, aPassword, "CN=" + aAlias, aValidityDays);
	}

	public static boolean deletePrivateKey(KeyStore aKeyStore, String aAlias)
	{
		// True once deleteEntry returns; a KeyStoreException is logged at WARNING with its stack
		// trace and gives false.
		boolean deleted = false;
		try
		{
			aKeyStore.deleteEntry(aAlias);
			deleted = true;
		}
		catch (KeyStoreException error)
		{
			LOGGER.log(Level.WARNING, "DeletePrivateKey" + " [Alias=" + aAlias + "] : Error", error);
		}
		if (deleted)
		{
			LOGGER.fine("DeletePrivateKey" + " [Alias=" + aAlias + "] OK");
		}
		else
		{
			LOGGER.info("DeletePrivateKey" + " [Alias=" + aAlias + "] Failed");
		}
		return deleted;
	}

	/**
	 * Verify that the specified "keyStore" contains all of the aliases present in
	 * the supported keyStore.
	 * 
	 * @param aKeyStore a KeyStore object
	 * @param aSupportedKeystore the KeyStore whose aliases must all be present
	 * @return true when "keyStore" contains an entry for each of the aliases in
	 *         the supported keyStore, false otherwise.
	 * @throws KeyStoreException on error
	 */
	public static Boolean containsKeystore(KeyStore aKeyStore, KeyStore aSupportedKeystore) throws KeyStoreException
	{
		// Stops at the first alias of aSupportedKeystore that aKeyStore lacks; an empty supported
		// store gives true. The String[] goes in as log parameters, which LogFormatter appends
		// after the message.
		final Enumeration<String> aliases = aSupportedKeystore.aliases();
		while (aliases.hasMoreElements())
		{
			String alias = aliases.nextElement();
			if (aKeyStore.containsAlias(alias) == false)
			{
				LOGGER.log(Level.INFO, "ContainsKeystore: Missing entry",
						new String[]
						{
							"missing=" + alias
						});
				return false;
			}
		}
		return true;
	}

	/**
	 * Check if the X509 certificate matching the specified alias, in an open
	 * {@link KeyStore}, is valid.
	 * 
	 * @param aKeyStore  a KeyStore object
	 * @param aAlias alias name
	 * @return true if "keyStore" contains an X509 certificate matching the
	 *         specified alias that is valid (wrt to dates), false otherwise.
	 * @throws KeyStoreException    on error
	 * @throws CertificateException if the specified alias is the name of a
	 *                              certificate, that is not an X509 certificate,
	 *                              or if the certificate could not be found.
	 */
	public static Boolean checkValidity(KeyStore aKeyStore, final String aAlias) throws KeyStoreException, CertificateException
	{
		try
		{
			Certificate certificate = aKeyStore.getCertificate(aAlias);
			// Missing and non-X509 entries throw a plain CertificateException, which the catches
			// below don't take, since they only catch its two date subclasses; callers see these
			// as exceptions while date problems become false.
			if (certificate == null)
			{
				LOGGER.log(Level.WARNING, "checkValidity: Certificate not found",
						new String[]
						{
							"alias=" + aAlias
						});
				throw new CertificateException("Certificate not found");
			}

			if (certificate instanceof X509Certificate == false)
			{
				LOGGER.log(Level.WARNING, "checkValidity: Invalid entry, not an X509 certificate",
						new String[]
						{
							"alias=" + aAlias
						});
				throw new CertificateException("Invalid entry, not an X509 certificate");
			}

			X509Certificate certX509 = (X509Certificate) certificate;
			// Compares the certificate dates with the current time; expired and not-yet-valid
			// certificates are caught below and turned into false.
			certX509.checkValidity(); // throws exceptions on errors
			return true;

		}
		catch (CertificateExpiredException error)
		{
			LOGGER.log(Level.INFO, "checkValidity: certificate expired",
					new String[]
					{
						"reason=" + error.getMessage()
					});
			return false;
		}
		catch (CertificateNotYetValidException error)
		{
			LOGGER.log(Level.INFO, "checkValidity: certificate not yet valid",
					new String[]
					{
						"reason=" + error.getMessage()
					});
			return false;
		}
	}
}
