/*
 * Maps keys made of a type and a version to implementation class names, and creates connections
 * from them. createConnection turns a version string into a class name through
 * getClassNameForVersion and instantiates it through MQCClassUtil. The static map is shared by all
 * callers, and addImplementation can add or replace entries at any time.
 */
package com.ixroren.mqc.impl.net;

import com.ixroren.mqc.api.net.MQCNetConnection;
import com.ixroren.mqc.util.MQCClassUtil;
import com.ixroren.mqc.util.VersionUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MQCNetFactory
{
    /**
     * Class map
     */
    private static Map<String, String> s_pClassMap = new ConcurrentHashMap<String, String>();

    private static final String TYPE_CONNECTION = "Connection";

    static
    {
        // Keys are the type followed by the version, as looked up by getClassNameForVersion
        addImplementation(TYPE_CONNECTION + "2", "com.ixroren.mqc.impl.net.v3.MQCV3NetConnection");
        // Major versions 2 and 3 both resolve to the same class.
        addImplementation(TYPE_CONNECTION + "3", "com.ixroren.mqc.impl.net.v3.MQCV3NetConnection");
    }
    
    public static void addImplementation( String strKey, String strClassName )
    {
    	// An existing key is overwritten. ConcurrentHashMap throws NullPointerException on a null
    	// key or value.
    	s_pClassMap.put(strKey, strClassName);
    }
    
    public static MQCNetConnection createConnection( String strVersion )
    {
    	String strClassName = getClassNameForVersion( TYPE_CONNECTION, strVersion );
    	MQCNetConnection pConnection = null;
    	// With no matching mapping, createConnection returns null.
    	if (strClassName != null)
    	{
    		pConnection = MQCClassUtil.getInstance(MQCNetConnection.class, strClassName);
    	}
    	return( pConnection );
    }
    
    private static String getClassNameForVersion( String strType, String strVersion )
    {
        // Tries the most specific key first. If the major part is 3 and the minor part is 1, it
        // looks up "Connection3.1", misses, and falls back to "Connection3".
        String strClassName = s_pClassMap.get(strType + VersionUtil.getVersionMajor(strVersion) + "." + VersionUtil.getVersionMinor(strVersion));
        if (strClassName == null)
        {
            strClassName = s_pClassMap.get(strType + VersionUtil.getVersionMajor(strVersion));
        }
        return strClassName;
    }
}
