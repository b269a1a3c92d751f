/*
 * Joins alternating name/value arguments into one line of name=value pairs separated by "|",
 * writing "<null>" for any null name or value.
 */
package com.ixroren.util.log;

public class MqcLogUtils {
    // Arguments are name/value pairs: name1, value1, name2, value2, ...
    public static String toLogParams(Object... objectArgs) {

        StringBuilder buffer = new StringBuilder(1000);
        boolean isFirst = true;
        String param = null;
        // Steps two at a time, so ("a", 1, "b", null) gives "a=1|b=<null>"; an odd argument count
        // makes objectArgs[i+1] throw ArrayIndexOutOfBoundsException.
        for (int i=0; i<objectArgs.length; i+=2) {
            if (isFirst) {
                isFirst = false;
            } else {
                buffer.append("|");
            }
            param = objectArgs[i] == null ? "<null>" : objectArgs[i].toString() ;
            buffer.append(param);
            buffer.append("=");
            param = objectArgs[i+1] == null ? "<null>" : objectArgs[i+1].toString() ;
            buffer.append(param);
        }

        return buffer.toString();
    }
}
