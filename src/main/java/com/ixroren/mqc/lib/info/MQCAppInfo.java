package com.ixroren.mqc.lib.info;

import com.ixroren.mqc.core.device.MQCDeviceInfo;
import com.ixroren.mqc.lib.api.MQCParameterManager;
import com.ixroren.mqc.util.MQCStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an application
 */
public class MQCAppInfo extends MQCInfo
{
    /**
     * Application is enabled
     */
    public static final int STATUS_ENABLED = 0;
    
    /**
     * Application is disabled
     */
    public static final int STATUS_DISABLED = 1;
    
    /**
     * Application is in grace period
     */
    public static final int STATUS_GRACE = 2;
    
    /**
     * Use this flag to indicate UI priority lower than normal applications
     */
    public static final int PRIORITY_LOW = 0;
    
    /**
     * Default priority for most applications
     */
    public static final int PRIORITY_NORMAL = 1;
    
    /**
     * Priority shown above other applications
     */
    public static final int PRIORITY_HIGH = 2;
    
    /**
     * Host identifier
     */
    private String m_strHostId = null;
    
    /**
     * Tool identifier
     */
    private String m_strToolId = null;
    
    /**
     * Application meta information
     */
    private MQCDisplayInfo m_pDisplayInfo = new MQCDisplayInfo();
    
    /**
     * List of users who can access this application
     */
    private ArrayList<String> m_pUserList = new ArrayList<String>();
    
    /**
     * List of parameters
     */ 
    private MQCParameterManager m_pParamManager = new MQCParameterManager();
    
    /**
     * Legacy content flag
     */
    private boolean m_bLegacy = false;
    
    /**
     * Name of this application instance (see also MQCDisplayInfo.getTitle())
     */
    private String m_strName = null;
    
    /**
     * Priority relative to other applications
     */
    private int m_iPriority = PRIORITY_NORMAL;
    
    /**
     * Application status
     */
    private int m_iStatus = STATUS_ENABLED;
    
    /**
     * Default constructor
     */
    public MQCAppInfo()
    {}
    
    /**
     * Enabled flag
     * @param iStatus Enabled/ Disabled flag
     */
    public void setStatus(int iStatus)
    {
        m_iStatus = iStatus;
    }
    
    /**
     * Enabled flag
     * @return Enabled/disabled flag
     */
    public int getStatus()
    {
        return m_iStatus;
    }
    
    /**
     * Enabled flag
     * @return Enabled/disabled flag
     */
    public boolean isEnabled()
    {
        return(m_iStatus == STATUS_ENABLED);
    }
    
    /**
     * Priority
     * @param iPriority Priority of this application
     */
    public void setPriority(int iPriority)
    {
        m_iPriority = iPriority;
    }
    
    /**
     * Priority
     * @return Priority of this application
     */
    public int getPriority()
    {
        return m_iPriority;
    }
    
    /**
     * Use this method to associate a name with this instance
     * @param strName Name to describe this application
     */
    public void setName(String strName)
    {
        m_strName = strName;
    }
    
    /**
     * Use this method to get the name associated with this instance
     * @return Name that describes this application
     */
    public String getName()
    {
        return m_strName;
    }
    
    /**
     * Sets the host on which this application should be started. 
     * @param strCUID Host CUID
     */
    public void setHostId(String strCUID)
    {
       m_strHostId = MQCDeviceInfo.checkUUID(strCUID);
    }
    
    /**
     * Gets the host on which this application should be started
     * @return Host CUID
     */
    public String getHostId()
    {
        return m_strHostId;
    }
    
    /**
     * Sets the ID of the tool that should be used to launch this application
     * @param strId Tool ID
     */
    public void setToolId(String strId)
    {
        m_strToolId = strId;
    }
    
    /**
     * Gets the ID of the tool that should be used to launch this application
     * @return Tool ID
     */
    public String getToolId()
    {
        return m_strToolId;
    }
    
    /**
     * Set the shortcut type for this application
     * @param strType Shortcut type
     */
    public void setShortcutType(String strType)
    {
        getParamManager().setParamValue("TYPE", strType);
    }
    
    /**
     * Get the shortcut type
     * @return Shortcut type
     */
    public String getShortcutType()
    {
        return getParamManager().getParamValue("TYPE");
    }
    
    
    public boolean isShortcutType(String strType)
    {
        return MQCStringUtil.compareStringsNoCase(strType, getShortcutType());
    }

    /**
     * Mark a tool/shortcut as legacy
     * @param flag Flag
     */
    public void setLegacy(boolean flag)
    {
        m_bLegacy = flag;
    }
    
    /**
     * Indicates if a tool/shortcut is legacy
     * @return Flag
     */
    public boolean getLegacy()
    {
        return m_bLegacy;
    }
    
    public MQCDisplayInfo getDisplayInfo()
    {
        return m_pDisplayInfo;
    }

    /**
     * Use this method to get the parameters of this application instance
     * @return Application parameters
     */
    public MQCParameterManager getParamManager()
    {
        return m_pParamManager;
    }
    
    /**
     * Gets a list of users whom can access this application
     * @return a list of users (usernames)
     */
    public List<String> getUserList()
    {
        return m_pUserList;
    }
    
    /**
     * Adds a user to the application's user list.
     * @param strUsername
     */
    public void addUser(String strUsername)
    {
        strUsername = strUsername.toLowerCase();
        if(!m_pUserList.contains(strUsername))
            m_pUserList.add(strUsername);
    }
    
    /**
     * Removes a username from the approved user list
     * @param strUsername
     */
    public void removeUser(String strUsername)
    {
        strUsername = strUsername.toLowerCase();
        m_pUserList.remove(strUsername);
    }
    
    /**
     * Indicates if a user is in the application's user list
     * @param strUsername
     * @return true if the user is in the list
     */
    public boolean containsUser(String strUsername)
    {
        strUsername = strUsername.toLowerCase();
        return m_pUserList.contains(strUsername);
    }
    

    public void clearUserList()
    {
        m_pUserList.clear();
    }
    
    
    @Override
    public void copy(MQCInfo pInfo)
    {
        if(pInfo instanceof MQCAppInfo)
        {
            MQCAppInfo pAppInfo = (MQCAppInfo) pInfo;
            
            setName(pAppInfo.getName());
            setHostId(pAppInfo.getHostId());
            setId(pAppInfo.getId());
            setStatus(pAppInfo.getStatus());
            setPriority(pAppInfo.getPriority());
            setLegacy(pAppInfo.getLegacy());
            setToolId(pAppInfo.getToolId());
            setShortcutType(pAppInfo.getShortcutType());
            
            clearUserList();
            for(String strUsername : pAppInfo.getUserList())
                addUser(strUsername);
            
            getParamManager().clear();
            getParamManager().addParameterList(pAppInfo.getParamManager().getParameterList());
            
            getDisplayInfo().setIcon(pAppInfo.getDisplayInfo().getIcon());
            getDisplayInfo().setTitle(pAppInfo.getDisplayInfo().getTitle());
            getDisplayInfo().setLabel(pAppInfo.getDisplayInfo().getLabel());
            getDisplayInfo().setDescription(pAppInfo.getDisplayInfo().getDescription());
            getDisplayInfo().setVersion(pAppInfo.getDisplayInfo().getVersion());
            getDisplayInfo().setIconID(pAppInfo.getDisplayInfo().getIconID());
        }
    }
    
    @Override
    public String toString()
    {
        return getDisplayInfo().getTitle();
    }
}
