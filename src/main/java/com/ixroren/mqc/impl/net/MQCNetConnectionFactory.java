/*
 * Maps protocol version keys to connection class names and creates a connection by instantiating
 * the class found for a version through MQCClassUtil. The map is filled once in the static
 * initializer and kept in a ConcurrentHashMap.
 */
package com.ixroren.mqc.impl.net;

import com.ixroren.mqc.api.net.MQCNetConnection;
import com.ixroren.mqc.util.MQCClassUtil;
import com.ixroren.mqc.util.VersionUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MQCNetConnectionFactory {
    private static Map<String, String> connectionClasses = new ConcurrentHashMap<String,String>();

    private static final String CONNECTION_PREFIX = "Connection";

    static {
        registerConnection("2", "com.ixroren.mqc.impl.net.v3.MQCV3NetConnection");
        registerConnection("3", "com.ixroren.mqc.impl.net.v3.MQCV3NetConnection");
    }

    private static void registerConnection(String version, String connectionClass) {
        connectionClasses.put(version, connectionClass);
    }

    private static MQCNetConnection createConnection(String version) {
        MQCNetConnection conn = null;
        String connectionClass = null;
        // Tries the most specific key first, the prefix plus major and minor joined by a dot, then
        // falls back to the prefix plus major alone; if major and minor come back as 3 and 1, the
        // keys tried are "Connection3.1" and then "Connection3".
        connectionClass = connectionClasses.get(CONNECTION_PREFIX+VersionUtil.getVersionMajor(version) +"."+ VersionUtil.getVersionMinor(version));
        if (connectionClass == null) {
            connectionClass =  connectionClasses.get(CONNECTION_PREFIX+VersionUtil.getVersionMajor(version));
        }
        // When neither key is found the method returns null rather than throwing.
        if (connectionClass != null) {
            conn = MQCClassUtil.getInstance(MQCNetConnection.class, connectionClass);
        }
        return conn;
    }

    /**
     * Same two-step lookup as createConnection but with a caller-supplied prefix, returning the
     * class name without instantiating anything.
     */
    private static String lookupConnectionClass(String prefix, String version) {
        String connectionClass = null;
        connectionClass = connectionClasses.get(prefix+VersionUtil.getVersionMajor(version) +"."+ VersionUtil.getVersionMinor(version));
        if (connectionClass == null) {
            connectionClass =  connectionClasses.get(prefix+VersionUtil.getVersionMajor(version));
        }
        return connectionClass;
    }
}
