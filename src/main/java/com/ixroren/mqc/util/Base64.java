/*
 * Converts between byte arrays and standard Base64 text, using the 64-character alphabet with '='
 * padding. A static block fills a reverse lookup table from the alphabet once at class load.
 * decode relies on that table to turn each character back into its 6-bit value.
 */
package com.ixroren.mqc.util;

/**
 * Base64 implementation.
 * Useful when byte arrays need to be stored in strings safely.
 */
public final class Base64
{
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static int[] DECODE_TABLE = new int[128];

    static
    {
        for (int i = 0; i < ALPHABET.length; i++)
        {
            DECODE_TABLE[ALPHABET[i]] = i;
        }
    }

    public static String encode(byte[] decoded)
    {
        final int length = decoded.length;
        int encIndex = 0;
        int i0, i1, i2, index = 0;
        // Allows four output characters for each started group of three bytes, so 5 bytes give
        // (7/3)*4 = 8 characters.
        char[] encoded = new char[(length + 2) / 3 << 2];

        while (index < length)
        {
            i0 = decoded[index++];
            i1 = (index < length) ? decoded[index++] : 0;
            i2 = (index < length) ? decoded[index++] : 0;
            encoded[encIndex++] = ALPHABET[(i0 >> 2) & 0x3f];
            // Bytes are signed, so the lower byte is masked before the right shift to keep sign
            // bits out of the 6-bit index.
            encoded[encIndex++] = ALPHABET[(i0 << 4 | (i1 & 0xff) >> 4) & 0x3f];
            encoded[encIndex++] = ALPHABET[(i1 << 2 | (i2 & 0xff) >> 6) & 0x3f];
            encoded[encIndex++] = ALPHABET[i2 & 0x3f];
        }

        // pad it with a trailing '=' if we're short by 1 or 2 bytes.
        switch (length % 3)
        {
            // The fall-through is deliberate: one leftover byte replaces the last two characters
            // with '=', and two leftover bytes replace only the last one.
            case 1:
                encoded[--encIndex] = '=';
            case 2:
                encoded[--encIndex] = '=';
        }

        return new String(encoded);
    }

    public static byte[] decode(String s)
    {
        int pad = s.endsWith("==") ? 2 : s.endsWith("=") ? 1 : 0;
        // For example "QQ==" gives 4*3/4-2 = 1 byte, and the early returns stop before the padding
        // characters are looked up.
        int arrIndex = s.length() * 3 / 4 - pad;
        byte[] bytes = new byte[arrIndex];
        int first, second, third, fourth;
        int index = 0;
        for (int i = 0; i < s.length(); i += 4)
        {
            first = DECODE_TABLE[s.charAt(i)];
            second = DECODE_TABLE[s.charAt(i + 1)];
            bytes[index++] = (byte) (first << 2 | second >> 4);
            if (index >= bytes.length) return bytes;

            third = DECODE_TABLE[s.charAt(i + 2)];
            bytes[index++] = (byte) (second << 4 | third >> 2);
            if (index >= bytes.length) return bytes;

            fourth = DECODE_TABLE[s.charAt(i + 3)];
            bytes[index++] = (byte) (third << 6 | fourth);
        }
        return bytes;
    }

}
