/*
 * Maps user data between MQCUserInfo and the generic attribute form using the keys USERNAME, NAME,
 * EMAIL and TYPE, and fills a permission object from a nested PERMISSION_INFO entry. The type does
 * not round-trip exactly: a user with type 2 is written as 1 and reads back as 1.
 */
package com.ixroren.mqc.lib.info;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.util.MQCPublicApi;

public class MQCInfoConverterUtil implements MQCPublicApi
{

    public static MQCGenericInfo convertFromUserInfo(MQCUserInfo user)
    {
        MQCGenericInfo info = new MQCGenericInfo();
        info.setAttributeString("USERNAME", user.getUsername());
        info.setAttributeString("NAME", user.getName());
        info.setAttributeString("EMAIL", user.getEmail());
        // Any type above 0 counts as admin and is written as 1; 0 stays 0.
        info.setAttributeInt("TYPE", user.getAdmin() ? 1 : 0);
        return info;
    }
    
    
    public static void convertToUserInfo(MQCGenericInfo info, MQCUserInfo user)
    {
        String username = info.getAttributeString("USERNAME");
        String name = info.getAttributeString("NAME");
        String email = info.getAttributeString("EMAIL");
        int type = info.getAttributeInt("TYPE");
        
        // The username also serves as the user's id.
        user.setId(username);
        user.setUsername(username);
        user.setName(name);
        user.setEmail(email);
        user.setType(type);
        
        convertToPermissionInfo(info, user.getPermissionInfo());
    }
    
    
    public static void convertToPermissionInfo(MQCGenericInfo info, MQCPermissionInfo permInfo)
    {
       // A null info, or one without a PERMISSION_INFO entry, leaves the permission values
       // unchanged.
       if (info != null) 
        {
            MQCGenericInfo permInfo_g = info.getAttributeInfo("PERMISSION_INFO");
            if (permInfo_g != null)
            {
                permInfo.setDenyModify(permInfo_g.getAttributeBool("DenyModify"));
                permInfo.setDenyManage(permInfo_g.getAttributeBool("DenyManage"));
            }
        }
    }
    
}
