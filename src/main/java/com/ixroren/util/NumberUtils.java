/*
 * Formats numbers as zero-padded decimal or hex strings, and checks that an Integer or Long lies
 * in an inclusive range, throwing IllegalArgumentException with a composed message otherwise.
 */
package com.ixroren.util;

public class NumberUtils {

    public static String toString(long i, int dim) {
        String str = Long.toString(i);
        String res = "";
        // Pads to dim characters, and a value already that long or longer is returned unchanged,
        // e.g. toString(42, 5) gives 00042 and toString(123456, 3) gives 123456.
        for (int ii = 0, iCount = dim - str.length(); ii < iCount; ii++) {
            res += "0";
        }
        res += str;
        return res;
    }

    public static String toHexString(int value, int dim, boolean isIncludeRadix) {
        String str = Integer.toHexString(value);
        String res = "";
        for (int ii = 0, iCount = dim - str.length(); ii < iCount; ii++) {
            res += "0";
        }
        // Padding counts only the hex digits, so toHexString(255, 4, true) gives 0x00FF; negative
        // values use two's complement, so -1 gives FFFFFFFF.
        return (isIncludeRadix ? "0x" : "") + res + str.toUpperCase();
    }

    public static final void validate(Integer i, int minValue, int maxValue, boolean isNullAllowed, String message) throws IllegalArgumentException {
        // With a message, the detail is wrapped in brackets after it, e.g. validate(7, 1, 5,
        // false, "size") throws size[value[7] is more than [5]]; without a message only the detail
        // is used.
        String error = message == null ? "%s" : message + "[%s]";
        if (i == null) {
            if (isNullAllowed) {
                return;
            }
            throw new IllegalArgumentException(String.format(error, "Null value not allowed"));
        }
        if (i.compareTo(minValue) < 0) {
            throw new IllegalArgumentException(String.format(error, "value[" + i + "] is less than [" + minValue + "]"));
        }
        if (i.compareTo(maxValue) > 0) {
            throw new IllegalArgumentException(String.format(error, "value[" + i + "] is more than [" + maxValue + "]"));
        }
    }

    public static final void validate(Long i, long minValue, long maxValue, boolean isNullAllowed, String message) throws IllegalArgumentException {
        String error = message == null ? "%s" : message + "[%s]";
        if (i == null) {
            if (isNullAllowed) {
                return;
            }
            throw new IllegalArgumentException(String.format(error, "Null value not allowed"));
        }
        if (i.compareTo(minValue) < 0) {
            throw new IllegalArgumentException(String.format(error, "value[" + i + "] is less than [" + minValue + "]"));
        }
        if (i.compareTo(maxValue) > 0) {
            throw new IllegalArgumentException(String.format(error, "value[" + i + "] is more than [" + maxValue + "]"));
        }
    }
}
