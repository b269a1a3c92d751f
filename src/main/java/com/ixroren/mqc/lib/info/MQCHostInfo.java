package com.ixroren.mqc.lib.info;

/**
 * Host meta information
 */
public class MQCHostInfo extends MQCInfo
{
    /**
     * None 
     */
    public static final int STATUS_NONE = 0;
    
    /**
     * Offline
     */
    public static final int STATUS_OFFLINE = 1;
    
    /**
     * Online
     */
    public static final int STATUS_ONLINE = 2;
    
    /**
     * Online - connecting...
     */
    public static final int STATUS_CONNECTING = 3;
    
    /**
     * Host ID
     */
    private String m_strId = null;
    
    /**
     * Host name
     */
    private String m_strHostName = null;
    
    /**
     * Host version description
     */
    private String m_strHostVersion = null;
    
    /**
     * Name of OS running on the host
     */
    private String m_strOSName = null;
    
    /**
     * Type of OS running on host
     */
    private String m_strOSType = null;
    
    /**
     * Version of OS running on host
     */
    private String m_strOSVersion = null;
    
    /**
     * Starts as STATUS_NONE. setStatus stores any int without checking it against the STATUS_
     * constants.
     */
    private int m_iStatus = STATUS_NONE;

    
    public MQCHostInfo(){}
    
    /**
     * Host ID is the CUID, so getId() and getCUID() always return the same value.
     */
    @Override
    public String getId()
    {
        return getCUID();
    }
    
    /**
     * @param status The status
     */
    public void setStatus(int status)
    {
        m_iStatus = status;
    }
    /**
     * @return The status
     */
    public int getStatus()
    {
        return m_iStatus;
    }
    
    /**
     * @param strCUID Sets the unique ID for this host
     */
    public void setCUID(String strCUID)
    {
        m_strId = strCUID;
    }
    
    /**
     * @return Gets the unique ID for this host
     */
    public String getCUID()
    {
        return m_strId;
    }
    
    /**
     * @param strVersion Sets the Host Version
     */
    public void setHostVersion(String strVersion)
    {
        m_strHostVersion = strVersion;
    }
    
    /**
     * @return Gets the Host Version
     */
    public String getHostVersion()
    {
        return m_strHostVersion;
    }
    
    /**
     * @param strName Device hostname
     */
    public void setHostname(String strName)
    {
        m_strHostName = strName;
    }
    
    /**
     * @return Device hostname
     */
    public String getHostname()
    {
        return m_strHostName;
    }
    
    /**
     * @param strVersion OS version on the hosting device
     */
    public void setOSVersion(String strVersion)
    {
        m_strOSVersion = strVersion;
    }
    
    /**
     * @return OS version on the hosting device
     */
    public String getOSVersion()
    {
        return m_strOSVersion;
    }
    
    /**
     * this method sets the name of the hosts Operating System
     * @param strName
     */
    public void setOSName(String strName)
    {
        m_strOSName = strName;
    }
    
    /**
     *@return name of the hosts Operating System
     */
    public String getOSName()
    {
        return m_strOSName;
    }
  
    /**
     * this method sets the type of the hosts Operating System
     * @param strType
     */
    public void setOSType(String strType)
    {
        m_strOSType = strType;
    }
    
    /**
     * @return type of the hosts Operating System 
     */
    public String getOSType()
    {
        return m_strOSType;
    }

    /**
     * Use this method to populate the host info data from another
     * host info object
     * @param pInfo Host info object to be copied 
     */
    @Override
    public void copy(MQCInfo pInfo)
    {
        // Anything that is not an MQCHostInfo is ignored silently, leaving this object unchanged.
        if(pInfo instanceof MQCHostInfo)
        {
            MQCHostInfo pHostInfo = (MQCHostInfo) pInfo;
            
            // The CUID is not among the copied fields, so this object keeps its own ID and getId()
            // result after the copy.
            this.setHostVersion(pHostInfo.getHostVersion());
            this.setHostname(pHostInfo.getHostname());
            this.setOSVersion(pHostInfo.getOSVersion());
            this.setOSName(pHostInfo.getOSName());
            this.setOSType(pHostInfo.getOSType());
            // Status is copied along with the descriptive fields, so the source's connection state
            // replaces this one's.
            this.setStatus(pHostInfo.getStatus());
        }
    }
}
