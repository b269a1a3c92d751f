/*
 * Static helpers for strings: null and empty checks and substitutes, comparisons that treat null
 * and "" as equal, padding, truncation and joining, plus Base64 conversion that passes null
 * straight through.
 */
package com.ixroren.mqc.util;

import java.util.Vector;

public class MQCStringUtil implements MQCPublicApi {
    public static final String EMPTY_UI_STRING = "  ";
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz";

    public static boolean isEmpty(String text) {
        // True for both null and "", since getString maps both to null.
        return (getString(text) == null);
    }
    public static String generateTestString(int length) {
        String text = "";
        // ALPHABET has 62 characters and the loop adds count+1 copies, so for length 100 it builds
        // 124 characters and cuts to 100; length 0 gives "".
        int count = length / ALPHABET.length();
        for (int i = 0; i <= count; i++) {
            text += ALPHABET;
        }
        if (text.length() > length) {
            text = text.substring(0, length);
        }
        return text;
    }

    public static String stripKeepCharsOnly(String text, String keepSet) {
        String stripped = "";
        if (text != null) {
            char[] keepChars = keepSet.toCharArray();
            for (char ch : text.toCharArray()) {
                for (char kept : keepChars) {
                    if (ch == kept) {
                        // A character is added once per matching entry in keepSet, so a repeated
                        // entry in keepSet repeats that character in the result; output keeps the
                        // order of text.
                        stripped += ch;
                    }
                }
            }
        }
        return stripped;
    }

    public static String truncateString(String text, int maxSize) {
        String out = text;
        if (out.length() > maxSize) {
            // The result is maxSize+3 characters long, e.g. "abcdef" with 3 gives "abc...".
            out = out.substring(0, maxSize) + "...";
        }
        return out;
    }

    public static String truncateStringPure(String text, int maxSize) {
        String out = text;
        if (out.length() > maxSize) {
            out = out.substring(0, maxSize);
        }
        return out;
    }

    public static String vectorToString(Vector vector) {
        String text = "";
        int size = vector.size();
        for (int i = 0; i < size; i++) {
            // Concatenating with "" turns a null element into the text "null".
            String item = vector.elementAt(i) + "";
            text += item;
            if (i < size - 1) {
                text += ", ";
            }
        }
        return text;
    }

    public static String generateFillString(int size, char key) {
        String result = "";
        for (int i = 0; i < size; i++) {
            result += key;
        }
        return result;
    }

    public static boolean compareStringsNoCase(String str1, String str2) {
        // A null and an empty string count as equal here, as in compareStrings below; a null and a
        // non-empty string do not.
        return ((str1 == null && str2 == null)
                || (str1 != null && str2 == null && str1.length() == 0)
                || (str2 != null && str1 == null && str2.length() == 0)
                || (str1 != null && str2 != null && str1.equalsIgnoreCase(str2)));
    }

    public static boolean compareStrings(String str1, String str2) {
        return ((str1 == null && str2 == null)
                || (str1 != null && str2 == null && str1.length() == 0)
                || (str2 != null && str1 == null && str2.length() == 0)
                || (str1 != null && str2 != null && str1.equals(str2)));
    }

    public static boolean contains(String str1, String str2) {
        // Two nulls count as containing each other, but one null on either side gives false.
        return ((str1 == null && str2 == null)
                || (str1 != null && str2 != null && str1.indexOf(str2) >= 0));
    }

    public static String getString(String text) {
        String result;
        if (text != null && text.length() > 0) {
            result = text;
        } else {
            result = null;
        }
        return result;
    }

    public static String getPureString(String text) {
        String result;
        if (text != null) {
            result = text;
        } else {
            result = "";
        }
        return result;
    }

    public static String generateFormattedString(String tag, int size, boolean center) {
        String str;
        if (center) {
            // With an odd amount of padding the extra space goes after the tag, e.g. tag "ab" and
            // size 7 gives 2 spaces before and 3 after; a tag longer than size gets no padding.
            int prefix = (size - tag.length())/2;
            int postfix = size - tag.length() - prefix;
            str = generateFillString(prefix, ' ') + tag + generateFillString(postfix, ' ');
        } else {
            // The left-aligned case puts all padding after the tag.
            str = generateFillString(size - tag.length(), ' ');
            str = tag + str;
        }
        return str;
    }

    public static String toBase64String(byte[] bytes) {
        String result;
        if (bytes != null) {
            result = Base64Util.encode(bytes);
        } else {
            result = null;
        }
        return result;
    }
    public static byte[] fromBase64String(String text) {
        byte[] result;
        if (text != null) {
            result = Base64Util.decode(text);
        } else {
            result = null;
        }
        return result;
    }
}
