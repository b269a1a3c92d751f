package com.ixroren.mqc.util;

public class Base64Util implements MQCPublicApi
{
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Characters outside the alphabet, including '=', decode as 0; a char code of 128 or more is
     * outside this table.
     */
    private static int[] DECODE_TABLE = new int[128];
    static
    {
        for (int i = 0; i < ALPHABET.length; i++)
        {
            DECODE_TABLE[ALPHABET[i]] = i;
        }
    }

    /**
     * Empty input gives an empty string; a null array is not accepted.
     */
    public static String encode(byte[] bytes)
    {
        int len = bytes.length;
        // Example: 5 bytes give ((5 + 2) / 3) << 2 = 8 chars.
        char[] s = new char[((len + 2) / 3) << 2]; // length rounded up to multiples of 4 chars.
        int sLen = 0;
        int idx = 0;
        while (idx < len)
        {
            byte b0 = bytes[idx++]; // at least one exists.
            byte b1 = (idx < len) ? bytes[idx++] : (byte) 0;
            byte b2 = (idx < len) ? bytes[idx++] : (byte) 0;
            // The only exception is that the last set of chars may only have one or two bytes, depending on the final length of bytes[].
            s[sLen++] = ALPHABET[(b0 >> 2) & 0x3F]; // six bits from the first byte.
            // The 0xFF mask stops a negative byte from spreading sign bits; the final 0x3F keeps
            // only six bits.
            s[sLen++] = ALPHABET[((b0 << 4) | (((int) (b1) & 0xFF) >> 4)) & 0x3F]; // two low bits from b0, and the 4 high bits from b1
            s[sLen++] = ALPHABET[((b1 << 2) | (((int) (b2) & 0xFF) >> 6)) & 0x3F]; // four low bits from b1, and the 2 high bits from b2
            s[sLen++] = ALPHABET[b2 & 0x3F]; // last six bits from b2
        }
        // Add padding to bring the length up to a multiple of 4. This can only happen if the length of bytes[] was not a multiple of 3.
        switch (len % 3)
        {
            // No break, so this falls into case 2: one leftover byte gets "==" and two get "=".
            case 1: // one byte was left over in the last set.
                sLen--;
                s[sLen] = '=';
            case 2: // two bytes were left over in the last set.
                sLen--;
                s[sLen] = '=';
        }
        return new String(s);
    }

    public static byte[] decode(String s)
    {
        // number of padding characters at the end of the string.
        int padding = s.endsWith("==") ? 2 : (s.endsWith("=") ? 1 : 0);
        // every 4 chars yield 3 bytes, minus the padding.
        int resultLength = (s.length() * 3) / 4 - padding;
        // Example: "QQ==" gives 4 * 3 / 4 - 2 = 1 byte.
        byte[] result = new byte[resultLength];
        int resultIndex = 0;
        // Input is read in groups of 4 chars; the breaks stop before padding chars turn into extra
        // bytes.
        for (int i = 0; i < s.length(); i += 4)
        {
            // convert the next set of 4 chars (6 bits each) into up to three bytes.
            int c0 = DECODE_TABLE[s.charAt(i)];
            int c1 = DECODE_TABLE[s.charAt(i + 1)];
            result[resultIndex++] = (byte) ((c0 << 2) | (c1 >> 4)); // 6 bits from c0 and 2 high bits from c1
            if (resultIndex >= resultLength)
                break;
            int c2 = DECODE_TABLE[s.charAt(i + 2)];
            result[resultIndex++] = (byte) ((c1 << 4) | (c2 >> 2)); // 4 low bits from c1 and 4 high bits from c2
            if (resultIndex >= resultLength)
                break;
            int c3 = DECODE_TABLE[s.charAt(i + 3)];
            result[resultIndex++] = (byte) ((c2 << 6) | c3); // 2 low bits from c2 and 6 bits from c3
        }
        return result;
    }
}
