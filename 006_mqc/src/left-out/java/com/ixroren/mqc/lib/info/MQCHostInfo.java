/*
 * Holds a host's CUID, name, version, operating system details and connection status as plain
 * fields. getId is overridden to return the CUID, so the host's identity comes from setCUID. copy
 * overwrites every field from another MQCHostInfo except the CUID, so the target keeps its own
 * identity.
 */
package com.ixroren.mqc.lib.info;

/**
 * MQCHostInfo contains information about a MQC Host instance.
 * The id of a host is its CUID.
 */

public class MQCHostInfo extends MQCInfo
{
    /**
     * Connection states; a new instance starts at STATUS_NONE until setStatus is called.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_OFFLINE = 1;
    public static final int STATUS_ONLINE = 2;
    public static final int STATUS_CONNECTING = 3;
    
    private String cuid = null;
    private String hostname = null;
    private String hostVersion = null;
    private String osName = null;
    private String osType = null;
    private String osVersion = null;

    private int status = STATUS_NONE;
    
    public MQCHostInfo()
    {
    }
    
    
    public String getId()
    {
        // Returns the CUID in place of any inherited id value, so this is null until setCUID is
        // called.
        return getCUID();
    }
    
    
    public void setStatus(int stat)
    {
        status = stat;
    }
    
    
    public int getStatus()
    {
        return status;
    }
    
    
    public void setCUID(String val)
    {
        cuid = val;
    }
    
    
    public String getCUID()
    {
        return cuid;
    }
    
    
    public void setHostVersion(String val)
    {
        hostVersion = val;
    }
    
    
    public String getHostVersion()
    {
        return hostVersion;
    }
    
    
    public void setHostname(String val)
    {
        hostname = val;
    }
    
    
    public String getHostname()
    {
        return hostname;
    }

    
    public void setOSVersion(String val)
    {
        osVersion = val;
    }


    public String getOSVersion()
    {
        return osVersion;
    }

    
    public void setOSName(String val)
    {
        osName = val;
    }


    public String getOSName()
    {
        return osName;
    }
    
    
    public void setOSType(String val)
    {
        osType = val;
    }


    public String getOSType()
    {
        return osType;
    }
    
    
    public void copy(MQCInfo other)
    {
        // Objects of other types, and null, leave this host unchanged.
        if (other instanceof MQCHostInfo)
        {
            MQCHostInfo otherHost = (MQCHostInfo)other;
            // The CUID is not copied, so a copied host keeps its own identity and getId result.
            setHostVersion(otherHost.getHostVersion());
            setHostname(otherHost.getHostname());
            setOSVersion(otherHost.getOSVersion());
            setOSName(otherHost.getOSName());
            setOSType(otherHost.getOSType());
            setStatus(otherHost.getStatus());
        }
    }
}
