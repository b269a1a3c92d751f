package com.ixroren.mqc.util;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password based encryption keyed by a string (CUID, UUID, username...)
 * 
 * Data format: salt (16 bytes) + iv (12 bytes) + AES/GCM cipher text.
 * Decryption with another key fails the GCM tag check and returns null.
 */
public class MQCEncryptionUtil
{
    private static final Logger log = Logger.getLogger("com.ixroren.mqc.util.EncryptionUtil");

    private static final int SALT_SIZE = 16;
    private static final int IV_SIZE = 12;
    private static final int ITERATIONS = 10000;

    private static Cipher getCipher(int iMode, String strKey, byte[] pSalt, byte[] pIV) throws Exception
    {
        PBEKeySpec pSpec = new PBEKeySpec(strKey.toCharArray(), pSalt, ITERATIONS, 128);
        byte[] pKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(pSpec).getEncoded();
        Cipher pCipher = Cipher.getInstance("AES/GCM/NoPadding");
        pCipher.init(iMode, new SecretKeySpec(pKey, "AES"), new GCMParameterSpec(128, pIV));
        return pCipher;
    }

    /**
     * Returns the encrypted data, or null on error
     */
    public static byte[] encryptData(byte[] pData, String strKey)
    {
        try
        {
            byte[] pSalt = new byte[SALT_SIZE];
            byte[] pIV = new byte[IV_SIZE];
            SecureRandom pRandom = new SecureRandom();
            pRandom.nextBytes(pSalt);
            pRandom.nextBytes(pIV);
            byte[] pEncrypted = getCipher(Cipher.ENCRYPT_MODE, strKey, pSalt, pIV).doFinal(pData);
            byte[] pResult = new byte[SALT_SIZE + IV_SIZE + pEncrypted.length];
            System.arraycopy(pSalt, 0, pResult, 0, SALT_SIZE);
            System.arraycopy(pIV, 0, pResult, SALT_SIZE, IV_SIZE);
            System.arraycopy(pEncrypted, 0, pResult, SALT_SIZE + IV_SIZE, pEncrypted.length);
            return pResult;
        }
        catch (Throwable t)
        {
            log.info("Encrypt Failed: " + t);
            return null;
        }
    }

    /**
     * Returns the decrypted data, or null when the data is invalid or was encrypted with another key
     */
    public static byte[] decryptData(byte[] pData, String strKey)
    {
        try
        {
            byte[] pSalt = new byte[SALT_SIZE];
            byte[] pIV = new byte[IV_SIZE];
            System.arraycopy(pData, 0, pSalt, 0, SALT_SIZE);
            System.arraycopy(pData, SALT_SIZE, pIV, 0, IV_SIZE);
            return getCipher(Cipher.DECRYPT_MODE, strKey, pSalt, pIV).doFinal(pData, SALT_SIZE + IV_SIZE, pData.length - SALT_SIZE - IV_SIZE);
        }
        catch (Throwable t)
        {
            log.info("Decrypt Failed: " + t);
            return null;
        }
    }

    /**
     * Returns the encrypted string in Base64, or null on error
     */
    public static String encryptString(String strData, String strKey)
    {
        byte[] pEncrypted = encryptData(strData.getBytes(StandardCharsets.UTF_8), strKey);
        return pEncrypted != null ? Base64.getEncoder().encodeToString(pEncrypted) : null;
    }

    /**
     * Returns the decrypted string, or null when the data is invalid or was encrypted with another key
     */
    public static String decryptString(String strData, String strKey)
    {
        byte[] pDecrypted = null;
        try
        {
            pDecrypted = decryptData(Base64.getDecoder().decode(strData.trim()), strKey);
        }
        catch (Throwable t)
        {
            log.info("Decrypt Failed: " + t);
        }
        return pDecrypted != null ? new String(pDecrypted, StandardCharsets.UTF_8) : null;
    }
}
