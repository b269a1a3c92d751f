/*
 * Generates a key pair for a chosen algorithm and wraps its public key in an X.509 v3 certificate
 * whose issuer and subject are the same name, signed with the matching private key through the
 * Bouncy Castle provider. Callers construct it with key and signature algorithm names, call
 * generateKeyPair, then createCertificate. The keys are held in instance fields between those
 * calls, so a certificate can only be built after a pair exists. Signing failures surface as an
 * undeclared CertificateEncodingException.
 */
package com.ixroren.mqc.util.crypto;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * 
 * Used to generate a self-signed certificate and keys.
 * 
 */
public final class SelfSignedCertGenerator {
	
	private KeyPairGenerator keyPairGenerator = null;  
	private PublicKey publicKey; 
	private PrivateKey privateKey;	
	private SecureRandom random;
	private String signatureAlgorithm;
	
	static {
        // Registering the provider once per class load lets the "BC" provider name used when
        // signing resolve.
        Security.addProvider(new BouncyCastleProvider());		
	}
	
	private SelfSignedCertGenerator(String algorithm, String signatureAlgorithm, String providerName) throws NoSuchAlgorithmException {		
		if (providerName == null) {
			keyPairGenerator = KeyPairGenerator.getInstance(algorithm);					
		}
		else {
			// If the named provider is unavailable or fails for any reason, it falls back to the
			// default provider lookup for the same algorithm.
			try {
				keyPairGenerator = KeyPairGenerator.getInstance(algorithm, providerName);
			}
			catch (Exception ex) {
				keyPairGenerator = KeyPairGenerator.getInstance(algorithm);
			}
		}					
		this.signatureAlgorithm = signatureAlgorithm;		
	}
	
	public SelfSignedCertGenerator(String algorithm, String signatureAlgorithm) throws NoSuchAlgorithmException {
		this(algorithm, signatureAlgorithm, null);
	}
	
	private void setRandom(SecureRandom random) {
		this.random = random;		
	} 
	
	public final void generateKeyPair(int keySize) {
		KeyPair keyPair;
		try {		
			// The random source is created lazily on first use and reused by later calls.
			if (this.random == null) {
				 this.random = new SecureRandom();	
			}
			this.keyPairGenerator.initialize(2048, random);			
			keyPair = this.keyPairGenerator.generateKeyPair();			
		}
		catch (Exception ex) {			
			// Any generator failure is rethrown unchecked, keeping only the original message.
			throw new IllegalArgumentException(ex.getMessage());
		}		
		this.publicKey = keyPair.getPublic();
		this.privateKey = keyPair.getPrivate();	
	}
	
	public final PrivateKey getPrivateKey() {
		return this.privateKey;
	}

	/**
	 * timeToLive is in seconds and is multiplied by 1000 to get milliseconds. For example, 86400
	 * puts the expiry exactly one day after start. The serial number is the current time in
	 * milliseconds.
	 */
	public final X509Certificate createCertificate(String dname, Date start, long timeToLive) {
		Date expiry = new Date();
		expiry.setTime(start.getTime() + (timeToLive * 1000));
		X509V3CertificateGenerator certGenerator = new X509V3CertificateGenerator();		
		try {			
			X500Principal dnName = new X500Principal(dname);
			certGenerator.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
			certGenerator.setSubjectDN(dnName);
			certGenerator.setIssuerDN(dnName);			
			certGenerator.setNotBefore(start);
			certGenerator.setNotAfter(expiry);
			certGenerator.setPublicKey(this.publicKey);		
			certGenerator.setSignatureAlgorithm(this.signatureAlgorithm);	
			return certGenerator.generate(this.privateKey, "BC");
		}
		catch (Throwable ex) {			
			// The wrapped checked exception escapes without a throws clause. The returned
			// RuntimeException is never produced, because sneakyThrow always throws.
			throw sneakyThrow(new CertificateEncodingException("getSelfCert: " +  ex.getMessage()));
		}
	}	
	
	public final X509Certificate createCertificate(String dname, long timeToLive) {
		Date now = new Date();		
		return createCertificate(dname, now, timeToLive);
	}

	// Throws a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
