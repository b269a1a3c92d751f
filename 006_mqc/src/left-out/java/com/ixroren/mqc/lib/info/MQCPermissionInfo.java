/*
 * Keeps two deny flags, modify and manage, as booleans in the inherited attribute store under the
 * keys DENY_MODIFY and DENY_MANAGE, so their state lives with the other generic attributes rather
 * than in fields.
 */
package com.ixroren.mqc.lib.info;

import com.ixroren.mqc.core.data.MQCGenericInfo;

public class MQCPermissionInfo extends MQCGenericInfo
{
    private static final String DENY_MODIFY_KEY = "DENY_MODIFY";
    private static final String DENY_MANAGE_KEY = "DENY_MANAGE";

    
    public void setDenyModify(boolean value)
    {
        setAttributeBool(DENY_MODIFY_KEY, value);
    }


    public boolean getDenyModify()
    {
        return getAttributeBool(DENY_MODIFY_KEY);
    }


    public void setDenyManage(boolean value)
    {
        setAttributeBool(DENY_MANAGE_KEY, value);
    }


    public boolean getDenyManage()
    {
        return getAttributeBool(DENY_MANAGE_KEY);
    }
    
}
