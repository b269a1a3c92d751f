/*
 * Describes one application with plain fields for name, host, tool, status, priority and a legacy
 * flag. It also owns objects for display data and parameters, and a list of permitted user names.
 * The user list stays lower case and free of duplicates as long as it is changed only through
 * addUser, removeUser and clearUserList. copy overwrites this object from another MQCAppInfo,
 * rebuilding the user list, parameters and display fields inside this object's own containers
 * rather than taking over the other's.
 */
package com.ixroren.mqc.lib.info;

import com.ixroren.mqc.lib.api.MQCParameterManager;

import java.util.ArrayList;
import java.util.List;

public class MQCAppInfo extends MQCInfo
{
    /**
     * Status codes; only STATUS_ENABLED makes isEnabled true, so an app in STATUS_GRACE reports as
     * not enabled.
     */
    public static final int STATUS_ENABLED = 0;
    public static final int STATUS_DISABLED = 1;
    public static final int STATUS_GRACE = 2;
    
    public static final int PRIORITY_LOW = 0;
    public static final int PRIORITY_NORMAL = 1;
    public static final int PRIORITY_HIGH = 2;
    
    private String hostId = null;
    private String toolId = null;
    
    private MQCDisplayInfo displayInfo = new MQCDisplayInfo();
    /**
     * Created once and never replaced; copy and clearUserList empty it in place.
     */
    private ArrayList<String> userList = new ArrayList<String>();
    private MQCParameterManager paramManager = new MQCParameterManager();
    
    private boolean legacy = false;
    
    private String name = null;
    private int priority = PRIORITY_NORMAL;
    private int status = STATUS_ENABLED;
    
    
    public MQCAppInfo()
    {
    }
    
    
    public void setStatus(int st)
    {
        status = st;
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
    
    
    public void setPriority(int prio)
    {
        priority = prio;
    }
    
    
    public int getPriority()
    {
        return priority;
    }
    
    
    public void setName(String nm)
    {
        name = nm;
    }
    
    
    public String getName()
    {
        return name;
    }
    
    
    public void setHostId(String uid)
    {
        hostId = uid;
    }
    
    
    public String getHostId()
    {
        return hostId;
    }
    
    
    public void setToolId(String tid)
    {
        toolId = tid;
    }
    
    
    public String getToolId()
    {
        return toolId;
    }
    
    
    public void setLegacy(boolean il)
    {
        legacy = il;
    }
    
    
    public boolean getLegacy()
    {
        return legacy;
    }
    
    
    public MQCDisplayInfo getDisplayInfo()
    {
        return displayInfo;
    }
    
    
    public MQCParameterManager getParamManager()
    {
        return paramManager;
    }
    
    
    public List<String> getUserList()
    {
        // Returns the live list, not a copy; entries added through it skip the lower-casing that
        // addUser applies.
        return userList;
    }
    
    
    public void addUser(String username)
    {
        // Names are lower-cased before every lookup so "Alice" and "alice" match one entry; a null
        // name throws NullPointerException here.
        username = username.toLowerCase();
        // The contains check keeps the list free of duplicates: adding "Bob" and then "BOB" leaves
        // one entry, "bob".
        if (!userList.contains(username))
            userList.add(username);
    }
    
    
    public void removeUser(String username)
    {
        username = username.toLowerCase();
        userList.remove(username);
    }
    
    
    public boolean containsUser(String username)
    {
        username = username.toLowerCase();
        return userList.contains(username);
    }
    
    
    public void clearUserList()
    {
        userList.clear();
    }
    
    
    public void copy(MQCInfo other)
    {
        // Any other MQCInfo subtype, or null, is ignored and this object is left unchanged.
        if (other instanceof MQCAppInfo)
        {
            MQCAppInfo otherApp = (MQCAppInfo)other;
            setName(otherApp.getName());
            setHostId(otherApp.getHostId());
            setId(otherApp.getId());
            setStatus(otherApp.getStatus());
            setPriority(otherApp.getPriority());
            setLegacy(otherApp.getLegacy());
            setToolId(otherApp.getToolId());
            
            // The list is cleared first so users that the source app lacks do not survive the
            // copy.
            clearUserList();
            for (String user : otherApp.getUserList())
                addUser(user);
            
            // Copy Parameters
            getParamManager().clear();
            getParamManager().addParameterList(otherApp.getParamManager().getParameterList());
            
            // Copy DisplayInfo
            getDisplayInfo().setIcon(otherApp.getDisplayInfo().getIcon());
            getDisplayInfo().setTitle(otherApp.getDisplayInfo().getTitle());
            getDisplayInfo().setLabel(otherApp.getDisplayInfo().getLabel());
            getDisplayInfo().setDescription(otherApp.getDisplayInfo().getDescription());
            getDisplayInfo().setVersion(otherApp.getDisplayInfo().getVersion());
            getDisplayInfo().setIconID(otherApp.getDisplayInfo().getIconID());
        }
    }
    
    
    public String toString()
    {
        // Returns the display title, which is null if none was set.
        return getDisplayInfo().getTitle();
    }
}
