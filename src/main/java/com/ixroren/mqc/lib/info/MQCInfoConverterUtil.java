/*
 * Converts user records between MQCUserInfo and the attribute-keyed MQCGenericInfo form.
 * convertFromUserInfo builds a new generic object from four user fields. convertToUserInfo writes
 * those attributes back into an existing user, then fills its permission object from a nested
 * "PERMISSION_INFO" attribute.
 */
package com.ixroren.mqc.lib.info;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.util.MQCPublicApi;

public class MQCInfoConverterUtil implements MQCPublicApi
{
    public static MQCGenericInfo convertFromUserInfo(MQCUserInfo pInfo)
    {
        MQCGenericInfo pGenericInfo = new MQCGenericInfo();
        
        pGenericInfo.setAttributeString("USERNAME", pInfo.getUsername());
        pGenericInfo.setAttributeString("NAME", pInfo.getName());
        pGenericInfo.setAttributeString("EMAIL", pInfo.getEmail());
        // Type is reduced to 1 or 0 from the admin flag, so a user of type 3 comes back as type 1
        // after a round trip.
        pGenericInfo.setAttributeInt("TYPE", pInfo.getAdmin() ? 1 : 0);
        
        return pGenericInfo;
    }
    
    public static void convertToUserInfo(MQCGenericInfo pGenericInfo, MQCUserInfo pUserInfo)
    {
        String strUSERNAME = pGenericInfo.getAttributeString("USERNAME");
        String strNAME = pGenericInfo.getAttributeString("NAME");
        String strEMAIL = pGenericInfo.getAttributeString("EMAIL");
        int    iTYPE = pGenericInfo.getAttributeInt("TYPE");
        
        // The username also serves as the record ID.
        String strId = strUSERNAME;
        
        pUserInfo.setId(strId);
        pUserInfo.setUsername(strUSERNAME);
        pUserInfo.setName(strNAME);
        pUserInfo.setEmail(strEMAIL);
        pUserInfo.setType(iTYPE);
        

        convertToPermissionInfo(pGenericInfo, pUserInfo.getPermissionInfo());
    }

    public static void convertToPermissionInfo(MQCGenericInfo pInfo, MQCPermissionInfo pPermInfo)
    {
        // A null source or a missing nested attribute leaves pPermInfo unchanged.
        if(pInfo != null)
        {
            pInfo = pInfo.getAttributeInfo("PERMISSION_INFO");
            if(pInfo != null)
            {
                pPermInfo.setDenyModify(pInfo.getAttributeBool("DenyModify"));
                pPermInfo.setDenyManage(pInfo.getAttributeBool("DenyManage"));
            }
        }
    }
}
