package com.ixroren.mqc.util;

/**
 * Utility class to read and write values from byte arrays and streams.
 */
public final class ByteCodec
{

    /**
     * Read a big-endian long from the first length bytes of the array.
     * The offset is not used.
     */
    public static long readLong(byte[] data, int offset, int length)
    {
        
        long answer = 0;
        for(int i=0; i<length; i++)
        {
            answer |= (data[(length-i-1)] & (long) 0xFF) << (i * 8);
        }
        return answer;
    }

    /**
     * Read a big-endian value from the first two bytes of the array.
     * The offset and length are not used.
     */
    public static int readShort(byte[] data, int offset, int length)
    {

        int answer = 0;
        int shortLength = 2;
        for (int i = 0; i < shortLength; i++)
        {
            answer |= (data[(shortLength-i-1)] & 0xFF) << (i * 8);
        }
        return answer;
    }

    /**
     * Convert the long value to a byte array with the right most being the least significant digit.
     * The offset is not used.
     */
    public static void writeLong(byte[] array, long value, int offset, int width)
    {
        for(int i=0; i<width; i++)
        {
            array[(width-i-1)] = (byte) (value & 0xFF);
            value >>= 8;
        }
    }

    /**
     * Convert the long value to a byte array with the right most being the least significant digit.
     */
    private static byte[] toBytesBigEndian(long value, int width)
    {
        byte[] answer = new byte[width];
        for(int i=0; i<width; i++)
        {
            answer[(width-i-1)] = (byte) (value & 0xFF);
            value >>= 8;
        }
        return answer;
    }

    /**
     * Convert the long value to a byte array with the left most being the least significant digit.
     */
    private static byte[] toBytesLittleEndian(long value, int width)
    {

        byte[] answer = new byte[width];
        for(int i=0; i<width; i++)
        {
            answer[i] = (byte) (value & 0xFF);
            value >>= 8;
        }
        return answer;
    }

    public static void writeInt(byte[] array, long value, int width, int offset)
    {
        int intlength = 4;
        for(int i=0; i<intlength; i++)
        {
            array[(intlength-i-1)] = (byte) (value & 0xFF);
            value >>= 8;
        }
    }

    private static void writeBytes(byte[] array, long value, int width, int offset)
    {
        for(int i=0; i<width; i++)
        {
            array[offset+i] = (byte) (value & 0xFF);
            value >>= 8;
        }
    }

}
