package com.ixroren.util;

public class SystemUtil {

    /**
     * Allocates a zeroed byte buffer of the given size.
     */
    public static byte[] createByteBuffer(int size) {
        return new byte[size];
    }
}
