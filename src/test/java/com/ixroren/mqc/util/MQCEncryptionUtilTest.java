package com.ixroren.mqc.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class MQCEncryptionUtilTest {
    /** The client keeps the password encrypted with its CUID; only that CUID decrypts it. */
    @Test
    public void dataDecryptsOnlyWithTheKeyItWasEncryptedWith() {
        byte[] pEncrypted = MQCEncryptionUtil.encryptData("secret".getBytes(), "cuid-1");
        assertEquals("secret", new String(MQCEncryptionUtil.decryptData(pEncrypted, "cuid-1")));
        assertNull(MQCEncryptionUtil.decryptData(pEncrypted, "cuid-2"));
    }
}
