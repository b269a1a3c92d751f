/* Stands for the install4j runtime API (not available from any public registry):
 * boxes a script result. */
package com.install4j.runtime.util;

public final class PrimitiveWrapper {
    public static Object wrap(boolean value) {
        return Boolean.valueOf(value);
    }

    public static Object wrap(Object value) {
        return value;
    }
}
