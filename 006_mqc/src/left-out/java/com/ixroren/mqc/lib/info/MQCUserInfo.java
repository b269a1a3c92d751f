/*
 * Describes one user with plain fields and an owned permission object. Usernames are stored in
 * lower case so that comparisons stay case-insensitive. The type field doubles as the admin flag,
 * and any positive type counts as admin. copy takes the username, name, email, type, status and
 * permissions from another MQCUserInfo but leaves the password and id untouched.
 */
package com.ixroren.mqc.lib.info;

import com.ixroren.mqc.util.StringUtil;

public class MQCUserInfo extends MQCInfo
{
    /**
     * Only STATUS_ENABLED makes isEnabled true; STATUS_GRACE counts as not enabled.
     */
    public static final int STATUS_ENABLED = 0;
    public static final int STATUS_DISABLED = 1;
    public static final int STATUS_GRACE = 2;

    private MQCPermissionInfo permissionInfo = new MQCPermissionInfo();

    private String username = null;
    private String name = null;
    private String email = null;
    private String password = null;
    /**
     * 0 means non-admin; setAdmin writes only 0 or 1, while setType may store any int.
     */
    private int type = 0;
    private int status = STATUS_ENABLED;
    
    
    public MQCUserInfo()
    {
    }
    
    
    public void setStatus(int stat)
    {
        status = stat;
    }
    
    
    public int getStatus()
    {
        return status;
    }
    
    
    public boolean isEnabled()
    {
        if (status == STATUS_ENABLED)
            return true;

        return false;
    }
    
    
    public MQCPermissionInfo getPermissionInfo()
    {
        return permissionInfo;
    }
    
    
    public boolean isUser(String uname)
    {
        return StringUtil.compareStringsNoCase(uname, getUsername());
    }
    
    
    public void setUsername(String val)
    {
        // Lower-cased on entry, so "Alice" is stored as "alice"; null is kept as null.
        if (val != null)
            username = val.toLowerCase();
        else
            username = null;
    }
    
    
    public String getUsername()
    {
        return username;
    }
    
    
    public void setName(String val)
    {
        name = val;
    }
    
    
    public String getName()
    {
        return name;
    }
    
    
    public void setEmail(String val)
    {
        email = val;
    }
    
    
    public String getEmail()
    {
        return email;
    }
    
    
    public void setPassword(String val)
    {
        password = val;
    }
    
    
    public String getPassword()
    {
        return password;
    }
    
    
    public void setAdmin(boolean val)
    {
        type = val ? 1 : 0;
    }
    
    
    public boolean getAdmin()
    {
        // For example, setType(2) makes this true, while setType(-1) makes it false.
        if (type > 0)
            return true;
        
        return false;
    }
    
    
    public void setType(int val)
    {
        type = val;
    }
    
    
    public int getType()
    {
        return type;
    }
    
    
    public void copy(MQCInfo other)
    {
        if (other instanceof MQCUserInfo)
        {
            MQCUserInfo otherUser = (MQCUserInfo)other;
            setUsername(otherUser.getUsername());
            setName(otherUser.getName());
            setEmail(otherUser.getEmail());
            setType(otherUser.getType());
            setStatus(otherUser.getStatus());
            // Permissions are pushed from the source into this user's own permission object, which
            // is never replaced.
            otherUser.getPermissionInfo().copyTo(getPermissionInfo());
        }
    }
}
