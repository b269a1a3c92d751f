package com.ixroren.mqc.lib.info;

import com.ixroren.mqc.util.MQCStringUtil;

/**
 * Represents a user
 */
public class MQCUserInfo extends MQCInfo
{
    /**
     * Enabled status
     */
    public static final int STATUS_ENABLED = 0;
    /**
     * Disabled status
     */
    public static final int STATUS_DISABLED = 1;
    /**
     * Some kind of grace period
     */
    public static final int STATUS_GRACE = 2;
    /**
     * User permissions (rights)
     */
    private MQCPermissionInfo m_pPermissionInfo = new MQCPermissionInfo();
    
    /**
     * Username (unique identifier)
     */
    private String m_strUsername = null;
    
    /**
     * User's name
     */
    private String m_strName = null;
    
    /**
     * User's email address
     */
    private String m_strEmail = null;
    
    /**
     * User's password
     */
    private String m_strPassword = null;
    
    /**
     * Type of user (0 = user, greater than 0 = administrator)
     */
    private int m_iType = 0;
    
    /**
     * User status
     */
    private int m_iStatus = STATUS_ENABLED;
    
    /**
     * Default constructor
     */
    public MQCUserInfo()
    {}
    
    public void setStatus(int iStatus)
    {
        m_iStatus = iStatus;
    }
    
    public int getStatus()
    {
        return m_iStatus;
    }
    
    public boolean isEnabled()
    {
        return(m_iStatus == STATUS_ENABLED);
    }

    /**
     * Gets the permissions (rights) for this user
     * @return User permissions
     */
    public MQCPermissionInfo getPermissionInfo()
    {
        return m_pPermissionInfo;
    }

    /**
     * Indicates if strUsername represents this user
     * @param strUsername
     * @return true if the username matches, ignoring case
     */
    public boolean isUser(String strUsername)
    {
        return MQCStringUtil.compareStringsNoCase(strUsername, getUsername());
    }

    /**
     * Use this method to set the username
     * @param strUsername Username
     */
    public void setUsername(String strUsername)
    {
        if(strUsername != null)
            m_strUsername = strUsername.toLowerCase();
        else
            m_strUsername = null;
    }
    
    /**
     * use this method to get the username
     * @return Username
     */
    public String getUsername()
    {
        return m_strUsername;
    }
    
    /**
     * Use this method to set the user's name
     * @param strName User's name
     */
    public void setName(String strName)
    {
        m_strName = strName;
    }
    
    /**
     * Use this method to get the user's name
     * @return User's name
     */
    public String getName()
    {
        return m_strName;
    }

    /**
     * Use this method to set the user's email address
     * @param strEmail User's email address
     */
    public void setEmail(String strEmail)
    {
        m_strEmail = strEmail;
    }
    
    /**
     * Use this method to get the user's email address
     * @return User's email address
     */
    public String getEmail()
    {
        return m_strEmail;
    }

    /**
     * Use this method to set the user's password
     * @param strPassword User's password
     */
    public void setPassword(String strPassword)
    {
        m_strPassword = strPassword;
    }
    
    /**
     * Use this method to get the user's password
     * @return User's password
     */
    public String getPassword()
    {
        return m_strPassword;
    }
    
    /**
     * Use this method to indicate if this user is an administrator
     * @param flag Indicates if this user is an administrator
     */
    public void setAdmin(boolean flag)
    {
        m_iType = flag ? 1 : 0;
    }
    
    /**
     * Use this method to determine if this user is an administrator
     * @return Flag indicating if user is an administrator
     */
    public boolean getAdmin()
    {
        return m_iType > 0;
    }

    /**
     * Use this to determine the level of access this user has within the system
     * @param iType User type
     */
    public void setType(int iType)
    {
        m_iType = iType;
    }
    
    /**
     * Use this to determine the level of access this user has within the system
     * @return User type
     */
    public int getType()
    {
        return m_iType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void copy(MQCInfo pInfo)
    {
        if(pInfo instanceof MQCUserInfo)
        {
            MQCUserInfo pUserInfo = (MQCUserInfo) pInfo;
            this.setUsername(pUserInfo.getUsername());
            this.setName(pUserInfo.getName());
            this.setEmail(pUserInfo.getEmail());
            this.setType(pUserInfo.getType());
            this.setStatus(pUserInfo.getStatus());
            pUserInfo.getPermissionInfo().copyTo(this.m_pPermissionInfo);
        }
    }
}
