/*
 * Roles for each entity are stored in this item's data under "<entityId>.roles" as string arrays.
 * The top-level keys of the data are read back as entity ids for listing and counting.
 */
package com.ixroren.mqc.model.ws;

import com.ixroren.mqc.model.json.MQCJSONModelItem;
import com.ixroren.mqc.util.MQCStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List of Roles per entity id
 * 
 */
public class MQCJSONModelEntityRoles extends MQCJSONModelItem
{
    /////////////////////////
    // Public 'API'
    /////////////////////////

    public String[] getRoles(String entityId)
    {
        // Returns null when no array is stored for the entity, which hasRole treats as having no
        // roles.
        return getStringArrayValue(entityId + ".roles");
    }

    public void setRoles(String entityId, String[] value)
    {
        if (value == null)
        {
            // A null array is stored as an empty one, so the entity still gets a roles entry
            // instead of none.
            value = new String[0];
        }
        
        setStringArrayValue(entityId + ".roles", value);
    }

    public boolean hasRole(String entityId, String role)
    {
        boolean result = false;

        String[] roles;
        // With a null role, any entity whose roles array exists matches; otherwise the comparison
        // ignores case, so a stored "Admin" matches "admin".
        if ((roles = getRoles(entityId)) != null)
        {
            // Has Role? (or role is null)
            //
            if (role != null)
            {
                // Role ('role' Yes/No)
                //
                for (String curRole : roles)
                {
                    if (MQCStringUtil.compareStringsNoCase(curRole, role))
                    {
                        // Found it
                        //
                        result = true;
                        break;
                    }
                }
            }
            else
            {
                // Role (true if it matched the entity, in this case...)
                //
                result = true;
            }
        }
        
        return result;
    }
    
    public List<String> getEntityIdList(String role)
    {
        List<String> result = new ArrayList<String>();
        
        for (Object key : getData().keySet())
        {
            String entityId = key+"";
            if (hasRole(entityId, role))
            {
                result.add(entityId);
            }
        }
        
        return result;
    }
    
    public int getEntityListCount()
    {
        // Counts every top-level key, whether or not it holds roles.
        return getData().keySet().size();
    }
}
