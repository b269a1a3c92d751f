package com.ixroren.util;

public class ArrayUtil {

    /**
     * Compares len1 bytes of array1 from pos1 with len2 bytes of array2 from pos2.
     */
    public static boolean compareArrays(byte[] array1, int pos1, int len1, byte[] array2, int pos2, int len2) {
        if (array1 == null || array2 == null) {
            return array1 == array2;
        }
        if (len1 != len2) {
            return false;
        }
        for (int i = 0; i < len1; i++) {
            if (array1[pos1 + i] != array2[pos2 + i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the first len1 bytes of array1 with the first len2 bytes of array2.
     */
    public static boolean compareArrays(byte[] array1, int len1, byte[] array2, int len2) {
        return compareArrays(array1, 0, len1, array2, 0, len2);
    }
}
