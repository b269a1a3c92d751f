/*
 * Assertion helpers that throw IllegalArgumentException when a value is null, not null, or unequal
 * to an expected value, optionally prefixing a caller message.
 */
package com.ixroren.util;

public class ObjectUtils {

    public static final void validateNotNull(Object expectedNotNull, String message) throws IllegalArgumentException {
        String error = message == null ? "%s" : message + "[%s]";
        if (expectedNotNull == null) {
            throw new IllegalArgumentException(String.format(error, "Null value"));
        }
    }

    public static final void validateNull(Object expectedNull, String message) throws IllegalArgumentException {
        String error = message == null ? "%s" : message + "[%s]";
        if (expectedNull != null) {
            throw new IllegalArgumentException(String.format(error, "Not null value"));
        }
    }

    public static final <T, S> void validateEqual(T expectedEqual, S value, String message) throws IllegalArgumentException {
        String error = message == null ? "%s %s %s" : message + "[%s %s %s]";
        // Equality follows expectedEqual's own equals method; two nulls count as equal, while a
        // null paired with a non-null value fails.
        if ((expectedEqual != null && expectedEqual.equals(value)) || (expectedEqual == null && value == null)) {
            return;
        }
        // With message "size", comparing 3 and 4 gives size[3 Not equal 4].
        throw new IllegalArgumentException(String.format(error, expectedEqual, "Not equal", value));
    }
}
