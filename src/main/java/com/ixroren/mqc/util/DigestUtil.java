/*
 * Hashes bytes with a named MessageDigest algorithm and returns the result as lowercase hex, two
 * characters per byte; any failure is printed to standard output and yields null instead of an
 * exception.
 */
package com.ixroren.mqc.util;

import java.security.MessageDigest;

public class DigestUtil implements MQCPublicApi
{
    public static final String ALGO_MD5 = "MD5";

    /**
     * The hex loop emits the high nibble first, so a digest byte 0xA5 becomes "a5" and a 16-byte
     * MD5 result becomes 32 characters.
     */
    public static String digest(byte[] data, String algorithm)
    {
        String digest = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(data);
            byte[] baDigest = md.digest();
            StringBuffer strb = new StringBuffer(baDigest.length << 1);
            for (int i = 0; i < baDigest.length; i++)
            {
                strb.append(hexDigit((baDigest[i] >> 4) & 0x0F));
                strb.append(hexDigit(baDigest[i] & 0x0F));
            }
            digest = strb.toString();
        } catch (Exception e)
        {
            System.out.println("digest Failed with algo[" + algorithm + "]: " + e.getMessage());
        }
        return digest;
    }

    public static String digest(String data, String algorithm)
    {
        // getBytes() uses the platform default charset, so non-ASCII text can hash differently on
        // different machines.
        return digest(data.getBytes(), algorithm);
    }

    /**
     * Masks to four bits, then maps 0-9 to '0'-'9' and 10-15 to 'a'-'f'.
     */
    private static char hexDigit(int i)
    {
        i &= 0x0F;
        if (i >= 10)
            return (char) (i - 10 + 'a');
        else
            return (char) (i + '0');
    }

    private static String toHex(byte[] bytes)
    {
        StringBuffer strb = new StringBuffer(bytes.length << 1);
        for (int i = 0; i < bytes.length; i++)
        {
            strb.append(hexDigit((bytes[i] >> 4) & 0x0F));
            strb.append(hexDigit(bytes[i] & 0x0F));
        }
        return strb.toString();
    }
}
