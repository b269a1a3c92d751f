package com.ixroren.mqc.util;

public class MQCArrayUtil implements MQCPublicApi
{

    /**
     * Clears an array by setting every element to zero.
     *
     * @param array
     */
    public static void clearArray(char[] array)
    {
        if (array == null)
            return;

        for (int index = 0; index < array.length; index++)
        {
            array[index] = 0;
        }
    }

    /**
     * A null array counts as empty.
     */
    public static boolean isEmpty(char[] array)
    {
        if (array == null || array.length == 0)
            return true;
        return false;
    }

    /**
     * Extract a long argument out of a array. The Long is composed of <i>size</i>
     * bytes and starts At <i>pos</i> inside <i>source</i>.
     *
     * @param source
     * @param pos
     * @param size
     * @return
     */
    public static long extractLong(byte[] source, int pos, int size)
    {
        // Big-endian: the byte at pos is most significant. Example: {0x01, 0x02} with size 2 gives
        // 258. Bytes are zero-extended, and size should not exceed 8.
        int i;
        long result = 0;

        for (i = 0; i < size; i++)
        {
            result |= (source[pos + size - i - 1] & 0xFFL) << (i * 8);
        }
        return result;
    }

    /**
     * Extract an integer argument out of an array. The Integer is composed of
     * <code>size</code>bytes and starts At <code>pos</code> inside
     * <code>source</code>.
     *
     * @param source
     * @param pos
     * @param size
     * @return
     */
    public static int extractInteger(byte[] source, int pos, int size)
    {
        // Same order as extractLong, with size up to 4; size 4 with the top bit set gives a
        // negative int.
        int i;
        int result = 0;

        for (i = 0; i < size; i++)
        {
            result |= (source[pos + size - i - 1] & 0xFF) << (i * 8);
        }
        return result;
    }

    /**
     * Insert a long numeric value into a array. The Long is composed of
     * <code>size</code>bytes and is inserted At <code>pos</code> inside
     * <code>source</code>.
     *
     * @param source
     * @param value
     * @param pos
     * @param size
     */
    public static void insertLong(byte[] source, long value, int pos, int size)
    {
        // Writes the low size bytes of value, most significant first; higher bytes are dropped.
        // Example: -1 with size 3 writes FF FF FF.
        for (int i = 0; i < size; i++)
        {
            source[pos + size - i - 1] = (byte) (value & 0xFFL);
            value = value >> 8;
        }
    }

    /**
     * Example: 0x0102 with size 2 gives {0x01, 0x02}; the little-endian form gives {0x02, 0x01}.
     */
    public static byte[] toBytes(long value, int size)
    {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++)
        {
            bytes[size - i - 1] = (byte) (value & 0xFFL);
            value = value >> 8;
        }
        return bytes;
    }

    public static byte[] toBytesLittleEndian(long value, int size)
    {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++)
        {
            bytes[i] = (byte) (value & 0xFFL);
            value = value >> 8;
        }
        return bytes;
    }

    /**
     * Same output as insertLong, but offset comes after size here.
     */
    public static void fillBytes(byte[] data, long value, int size, int offset)
    {
        for (int i = 0; i < size; i++)
        {
            data[(size - i - 1) + offset] = (byte) (value & 0xFFL);
            value = value >> 8;
        }

    }

    public static void fillBytesLittleEndian(byte[] data, long value, int size, int offset)
    {
        for (int i = 0; i < size; i++)
        {
            data[offset + i] = (byte) (value & 0xFFL);
            value = value >> 8;
        }
    }
}
