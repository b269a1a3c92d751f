package com.ixroren.mqc.lib.info;

import com.ixroren.mqc.core.data.MQCGenericInfo;

/**
 * Permission object
 */
public class MQCPermissionInfo extends MQCGenericInfo
{
    /**
     * Deny modify permission
     * <ul>
     * <li>Type: Boolean</li>
     * </ul>
     */
    private static final String ATTR_DENY_MODIFY = "DENY_MODIFY";
    
    /**
     * Deny manage permission
     * <ul>
     * <li>Type: Boolean</li>
     * </ul>
     */
    private static final String ATTR_DENY_MANAGE = "DENY_MANAGE";

    /**
     * Default constructor
     */
    public MQCPermissionInfo()
    {
        // default constructor
    }
    
    /**
     * Sets the deny modify flag
     * @param flag True denies modify permission
     */
    public void setDenyModify(boolean flag)
    {
        // Keys "DENY_MODIFY" and "DENY_MANAGE" are the attribute names these flags are stored
        // under. Code that reads or writes the flags by raw attribute name must use exactly these
        // strings.
        setAttributeBool(ATTR_DENY_MODIFY, flag);
    }
    
    /**
     * Gets the deny modify flag
     * @return True if modify permission is denied
     */
    public boolean getDenyModify()
    {
        // Uses the single-argument boolean getter, with no explicit default as the compression
        // flags have.
        return getAttributeBool(ATTR_DENY_MODIFY);
    }
    
    /**
     * Sets the deny manage flag
     * @param flag True denies manage permission
     */
    public void setDenyManage(boolean flag)
    {
        setAttributeBool(ATTR_DENY_MANAGE, flag);
    }
    
    /**
     * Gets the deny manage flag
     * @return True if manage permission is denied
     */
    public boolean getDenyManage()
    {
        return getAttributeBool(ATTR_DENY_MANAGE);
    }
}
