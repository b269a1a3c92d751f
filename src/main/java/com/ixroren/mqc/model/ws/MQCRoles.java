/*
 * Role table held in one JSON object and addressed by dotted paths
 * "roles.<scope>.<group>.<type>.<id>", whose leaves are arrays of role names. getRoles and
 * setRoles read and write one leaf, and hasRole tests a leaf for a role. The two list methods
 * enumerate the keys at one level and filter them through hasRole. addData merges whole top-level
 * keys into the object, and clear swaps in an empty "roles" object.
 */
package com.ixroren.mqc.model.ws;

import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCStringUtil;
import com.ixroren.mqc.util.json.MQCJSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Roles information - a mapping of roles stored under "roles.<scope>.<group>.<type>.<id>"
 * as arrays of role names.
 * 
 */
public class MQCRoles implements MQCPublicApi
{
    /////////////////////////
    // Private Data Members
    /////////////////////////
    
    private JSONObject data = new JSONObject();
    
    /////////////////////////
    // Public 'API'
    /////////////////////////

    public JSONObject getData()
    {
        return data;
    }

    public void addData(JSONObject obj)
    {
        // putAll replaces top-level entries, so an incoming "roles" key overwrites the whole
        // existing roles tree rather than merging into it.
        getData().putAll(obj);
    }

    public String[] getRoles(String scope, String group, String type, String id)
    {
        String[] result = null;

        // Example: ("app", "users", "doc", "42") reads "roles.app.users.doc.42"; the result is
        // null when nothing is stored there.
        String path = "roles." + scope + "." + group + "." + type + "." + id;
        JSONArray value;
        if ((value = MQCJSONUtil.getArrayParam(getData(), path)) != null)
        {
            result = new String[value.size()];
            for (int i=0; i<value.size(); i++)
            {
                // Each element is turned into text by concatenation, so a JSON null becomes the
                // text "null" and a number becomes its decimal text.
                result[i] = value.get(i)+"";
            }
        }
        
        return result;
    }

    public void setRoles(String scope, String group, String type, String id, String[] roles)
    {
        String path = "roles." + scope + "." + group + "." + type + "." + id;
        JSONArray value = new JSONArray();

        
        // A null roles array stores an empty array, so the leaf still exists rather than being
        // removed.
        if (roles != null)
        {
            value.addAll(Arrays.asList(roles));
        }
        MQCJSONUtil.setArrayParam(getData(), path, value);
    }

    public List<String> getRoleObjectIdList(String scope, String group, String type)
    {
        return getRoleObjectIdList(scope, group, type, null);
    }

    public List<String> getRoleObjectIdList(String scope, String group, String type, String role)
    {
        List<String> result = new ArrayList<String>();

        // Lists the id keys directly under the type level whose arrays pass hasRole; a null role
        // keeps every id that has an array.
        String path = "roles." + scope + "." + group + "." + type;
        JSONObject obj;
        if ((obj = MQCJSONUtil.getObjectParam(getData(), path)) != null)
        {
            // Loop through items at this level and check the roles of each one
            //
            for (Object key : obj.keySet())
            {
                String objectId = key+"";
                if (hasRole(scope, group, type, objectId, role))
                {
                    result.add(objectId);
                }
            }
        }
        
        return result;
    }

    public List<String> getRoleSubjectIdList(String scope, String group, String type)
    {
        return getRoleSubjectIdList(scope, group, type, null);
    }

    public List<String> getRoleSubjectIdList(String scope, String group, String type, String role)
    {
        List<String> result = new ArrayList<String>();

        // Subject ids are the keys directly under the scope, and each is passed in the group
        // position, so hasRole reads "roles.<scope>.<subjectId>.<group>.<type>". For example,
        // scope "app", subject "u7", group "doc" and type "42" check "roles.app.u7.doc.42".
        String path = "roles." + scope;
        JSONObject obj;
        if ((obj = MQCJSONUtil.getObjectParam(getData(), path)) != null)
        {
            // Loop through items at this level and check the roles of each one
            //
            for (Object key : obj.keySet())
            {
                String subjectId = key+"";
                if (hasRole(scope, subjectId, group, type, role))
                {
                    result.add(subjectId);
                }
            }
        }
        
        return result;
    }

    public boolean hasRole(String scope, String group, String type, String id, String role)
    {
        boolean result = false;

        String[] roles;
        // A missing leaf is false even for a null role, and a null role with an existing array is
        // true; otherwise names are compared without regard to case.
        if ((roles = getRoles(scope, group, type, id)) != null)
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
    
    /**
     * Only the "roles" entry is reset; other top-level keys added through addData stay.
     */
    public void clear()
    {
        // Clear all 'roles' data
        //
        MQCJSONUtil.setObjectParam(getData(), "roles", new JSONObject());
    }
}
