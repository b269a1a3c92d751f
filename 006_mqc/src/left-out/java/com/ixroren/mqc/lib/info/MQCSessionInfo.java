/*
 * Holds a session's username, CUID and compression flag in the inherited attribute store under
 * fixed keys, so the values travel with whatever else that store carries.
 */
package com.ixroren.mqc.lib.info;

import com.ixroren.mqc.core.data.MQCGenericInfo;

public class MQCSessionInfo extends MQCGenericInfo
{
    private static final String USERNAME_KEY = "USERNAME";
    private static final String CUID_KEY = "CUID";
    private static final String COMPRESSION_ALLOWED_KEY = "COMPRESSION_ALLOWED";
    
    public MQCSessionInfo()
    {
        
    }
    
    
    public void setUsername(String username)
    {
        setAttributeString(USERNAME_KEY, username);
    }
    
    
    public String getUsername()
    {
        return getAttributeString(USERNAME_KEY);
    }
    
    
    public void setCUID(String cuid)
    {
        setAttributeString(CUID_KEY, cuid);
    }
    
    
    public String getCUID()
    {
        return getAttributeString(CUID_KEY);
    }
    
    
    public void setCompressionAllowed(boolean compressionAllowed)
    {
        setAttributeBool(COMPRESSION_ALLOWED_KEY, compressionAllowed);
    }
    
    
    public boolean isCompressionAllowed()
    {
        // The only getter here that passes a default argument, false, to the inherited reader.
        return getAttributeBool(COMPRESSION_ALLOWED_KEY, false);
    }
    
}
