package com.ixroren.mqc.util;

import java.security.MessageDigest;

/**
 * Digest implementation.
 *
 */
public final class Digest
{
    private static String DEFAULT_ALGORITHM = "MD5";

    /**
     * Digest a string as a byte array
     *
     * usage: digest("SomeStringValue".getBytes());
     *
     */
    public static String digest(byte[] message, String algorithm)
    {
        // Stays null when the algorithm is unknown or any step fails; the failure is only printed
        // to standard output.
        String answer = null;
        try
        {
            MessageDigest mdigest = MessageDigest.getInstance(algorithm);
            mdigest.update(message);

            byte[] digest = mdigest.digest();

            // Two hex characters per digest byte, e.g. a 16-byte MD5 digest gives 32 characters.
            StringBuffer digestsb = new StringBuffer(digest.length << 1); //*2

            for (int i = 0; i < digest.length; i++)   // create a hex "readable" version of the binary data
            {
                // The shift sign-extends negative bytes, but hexDigit keeps only the low 4 bits,
                // so -1 still gives "ff".
                digestsb.append(hexDigit(digest[i] >> 4)); //high 4 bits
                digestsb.append(hexDigit(digest[i] & 0xf)); //gives us the low 4 bits
            }

            answer = digestsb.toString();
        }
        catch (Exception e)
        {
            System.out.println("digest Failed with algo[" + algorithm + "]: " + e.getMessage());
        }

        return answer;
    }

    /**
     * Digest a string
     */
    public static String digest(String message, String algorithm)
    {
        // getBytes uses the platform default charset, so non-ASCII text can digest differently
        // between JVMs.
        return digest(message.getBytes(), algorithm);
    }


    private static char hexDigit(int x)
    {
        // 48 is '0' and 97 is 'a', so 0-9 map to digits and 10-15 to lowercase 'a'-'f'.
        x = x & 0xf;

        if (x >= 10)
        {
            return( (char) (x - 10 + 97) );
        }
        else
        {
            return( (char) (x + 48) );
        }
    }


    /**
     * Convert bytes to a lowercase hexadecimal string.
     * @param b - byte array to convert to hexadecimal string
     */
    private static String toHex(byte[] b)
    {
        StringBuffer sb = new StringBuffer( b.length << 1);   //*2
        for (int i = 0; i < b.length; i++)
        {
            sb.append(hexDigit(b[i] >> 4)); //high 4 bits
            sb.append(hexDigit(b[i] & 0xf)); //gives us the low 4 bits
        }
        return sb.toString();
    }

}
