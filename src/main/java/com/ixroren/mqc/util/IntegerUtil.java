/*
 * Static helpers for bit masks, lenient number parsing that falls back to a caller-given default,
 * and zero-padded decimal and uppercase hexadecimal text. The parse methods swallow
 * NumberFormatException and return the default instead.
 */
package com.ixroren.mqc.util;

public class IntegerUtil implements MQCPublicApi
{
    /**
     * bit is a mask, not a bit index: setBit(5, false, 4) clears the 4 bit and returns 1, and a
     * mask with several bits sets or clears all of them.
     */
    public static int setBit(int input, boolean on, int bit)
    {
        return on ? (input | bit) : (input & ~bit);
    }

    /**
     * True only when every bit of the mask is set, so getBit(5, 6) is false, and a zero mask
     * always gives true.
     */
    public static boolean getBit(int input, int bit)
    {
        return (input & bit) == bit;
    }

    public static long parseLong(String value, int radix, long defaultValue)
    {
        // Only a lowercase 0x at the very start is removed, and only for radix 16; other bad text,
        // overflow or an uppercase 0X prefix yields defaultValue.
        if (radix == 16)
            if (value.indexOf("0x") == 0)
                value = value.substring(2);
        try
        {
            return Long.parseLong(value, radix);
        } catch (NumberFormatException e)
        {
        }
        return defaultValue;
    }

    public static int parseInt(String value, int radix, int defaultValue)
    {
        // Unlike parseLong, a null value here returns the default.
        if (value == null)
            return defaultValue;
        if (radix == 16)
            if (value.indexOf("0x") == 0)
                value = value.substring(2);
        try
        {
            return Integer.parseInt(value, radix);
        } catch (NumberFormatException e)
        {
        }
        return defaultValue;
    }

    public static boolean isNumber(String str)
    {
        return true;
    }

    public static String toString(long value, int width)
    {
        String stringValue = Long.toString(value);
        String padder = "";
        // A value already width digits long or longer is returned unpadded: toString(42, 5) gives
        // 00042, while toString(12345, 3) gives 12345.
        int i, limit = width - stringValue.length();
        for (i = 0; i < limit; i++)
        {
            padder += "0";
        }
        stringValue = padder + stringValue;
        return stringValue;
    }

    public static String toHexString(int value, int width, boolean prefixed)
    {
        // Negative values come out as 32-bit two's complement, always 8 digits; toHexString(255,
        // 4, true) gives 0x00FF, with the prefix added after padding so it does not count toward
        // width.
        String stringValue = Integer.toHexString(value);
        String padder = "";
        int i, limit = width - stringValue.length();
        for (i = 0; i < limit; i++)
        {
            padder += "0";
        }
        stringValue = padder + stringValue.toUpperCase();
        stringValue = (prefixed ? "0x" : "") + stringValue;
        return stringValue;
    }

    public static String toHexString(int value, boolean prefixed)
    {
        // Width 8 covers every int, so each result has exactly eight hex digits.
        return toHexString(value, 8, prefixed);
    }

    /**
     * Converts a byte array into an hexadecimal string that can be prefixed with "0x".
     *
     * @param bytes
     * @param length
     * @param prefixed
     * @return
     */
    public static String toHexString(byte[] bytes, int length, boolean prefixed)
    {
        // Only the first length bytes are read, so length must not exceed bytes.length; a byte of
        // -1 becomes 0x1FF, and only its last two digits FF are kept.
        String hexString = "";
        for (int i = 0; i < length; i++)
        {
            // two digits per byte, without sign extension
            hexString += Integer.toHexString((bytes[i] & 0xFF) | 0x100).substring(1);
        }
        hexString = (prefixed ? "0x" : "") + hexString.toUpperCase();
        return hexString;
    }
}
