package com.ixroren.mqc.lib.info;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.device.MQCDeviceInfo;

/**
 * Represents information about the session that was instantiated after
 * a successful login
 */
public class MQCSessionInfo extends MQCGenericInfo
{
    /**
     * Username of the logged in user
     */
    private static final String ATTR_USERNAME = "USERNAME";
    
    /**
     * Client unique ID
     */
    private static final String ATTR_CUID = "CUID";
    
    /**
     * Flag indicating if compression is allowed or not
     */
    private static final String ATTR_COMPRESSION_ALLOWED = "COMPRESSION_ALLOWED";
    
    /**
     * Flag indicating if file compression is supported
     */
    private static final String ATTR_FILE_COMPRESSION = "FILE_COMPRESSION";
    
    /**
     * Default constructor
     */
    public MQCSessionInfo()
    {
        
    }
    
    /**
     * Use this to set the logged in username
     * @param strUsername logged in Username
     */
    
    public void setUsername(String strUsername)
    {
        // Stored as a generic attribute, so a session can be built from any MQCGenericInfo
        // carrying these names.
        setAttributeString(ATTR_USERNAME, strUsername);
    }
    
    /**
     * returns the logged in username from session information
     * @return logged in username
     */
    
    public String getUsername()
    {
        return getAttributeString(ATTR_USERNAME);
    }
    
    /**
     * Sets the client unique ID
     * @param strCUID
     */
    public void setCUID(String strCUID)
    {
        setAttributeString(ATTR_CUID, strCUID);
    }
    
    /**
     * Returns the stored value after it passes through MQCDeviceInfo.checkUUID, so the result may
     * differ from the string given to setCUID.
     */
    public String getCUID()
    {
        String strCUID = getAttributeString(ATTR_CUID);
        return MQCDeviceInfo.checkUUID(strCUID);
    }
    
    /**
     * This method sets the compression flag during login or later.
     * default is false
     * @param bAllowed
     */
    public void setCompressionAllowed(boolean bAllowed)
    {
        setAttributeBool(ATTR_COMPRESSION_ALLOWED, bAllowed);
    }
    
    /**
     * This method returns the compression flag information.
     * default is false
     * @return compression flag
     */
    public boolean isCompressionAllowed()
    {
        // An unset flag reads as false, so compression stays off until it is explicitly allowed.
        return getAttributeBool(ATTR_COMPRESSION_ALLOWED, false);
    }
    
    /**
     * Independent of the compression-allowed flag; each is stored under its own attribute.
     */
    public void setFileCompressionSupported(boolean bAllowed)
    {
        setAttributeBool(ATTR_FILE_COMPRESSION, bAllowed);
    }
    
    public boolean isFileCompressionSupported()
    {
        // An unset flag reads as false.
        return getAttributeBool(ATTR_FILE_COMPRESSION, false);
    }
}
