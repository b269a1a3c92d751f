package com.ixroren.util;

import com.ixroren.mqc.util.MQCStringUtil;

/**
 * String helpers: those of MQCStringUtil plus the simple name of a class name.
 */
public class StringUtils extends MQCStringUtil {

    /**
     * Returns the part of a (dotted) class name after the last dot.
     */
    public static String getClassSimpleName(String className) {
        if (className == null) {
            return null;
        }
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
