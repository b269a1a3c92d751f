/*
 * Stores one JSON object and exposes typed reads and writes of its named values through
 * MQCJSONUtil. Every write path, including clear, addData and copyData, calls the inherited
 * notifyDataUpdate, and reads notify no one. The list and map subclasses keep their own entries in
 * this same object.
 */
package com.ixroren.mqc.model.json;

import com.ixroren.mqc.util.json.MQCJSONUtil;

import java.util.Arrays;
import java.util.Calendar;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Individual JSON Object 'Row' Item
 * 
 */
public class MQCJSONModelItem extends MQCJSONModelElt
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
        // Returns the live object rather than a copy, so edits made directly on it reach no
        // listener unless the caller then calls notifyDataUpdate.
        return data;
    }

    public void clear()
    {
        JSONObject data;
        if ((data = getData()) != null)
        {
            data.clear();
        }
        
        notifyDataUpdate();
    }
    
    /**
     * Clearing here sends no notification, and the addData call that follows sends the only one,
     * so listeners see the copied state once. src must be non-null, and putAll copies references,
     * so nested objects and arrays end up shared with src.
     */
    public void copyData(MQCJSONModelItem src)
    {
        // Remove old Data
        //
        JSONObject dstData;
        if ((dstData = getData()) != null)
        {
            dstData.clear();
        }
        
        // Add 'src' data
        //
        addData(src.getData());
    }

    public void addData(JSONObject src)
    {
        JSONObject dstData;
        // Keys present in src overwrite existing values; a null src leaves the data unchanged, but
        // listeners are still notified.
        if (((dstData = getData()) != null) && (src != null))
        {
            dstData.putAll(src);
        }
        
        notifyDataUpdate();
    }

    public void setStringValue(String name, String value)
    {
        MQCJSONUtil.setStringParam(getData(), name, value);
        
        notifyDataUpdate();
    }
    
    public String getStringValue(String name)
    {
        return MQCJSONUtil.getStringParam(getData(), name);
    }

    public void setDateValue(String name, Calendar value)
    {
        MQCJSONUtil.setDateParam(getData(), name, value);
        
        notifyDataUpdate();
    }
    
    public Calendar getDateValue(String name)
    {
        return MQCJSONUtil.getDateParam(getData(), name);
    }
    
    public void setIntegerValue(String name, int value)
    {
        MQCJSONUtil.setIntegerParam(getData(), name, value);
        
        notifyDataUpdate();
    }
    
    public int getIntegerValue(String name)
    {
        return MQCJSONUtil.getIntegerParam(getData(), name, 0);
    }
    
    public void setBooleanValue(String name, boolean value)
    {
        MQCJSONUtil.setBooleanParam(getData(), name, value);
        
        notifyDataUpdate();
    }
    
    public boolean getBooleanValue(String name)
    {
        return MQCJSONUtil.getBooleanParam(getData(), name);
    }
    
    public void setStringArrayValue(String name, String[] value)
    {
        JSONArray array;
        (array = new JSONArray()).addAll(Arrays.asList(value));
        // The strings are copied into a new JSONArray, so later changes to the caller's array do
        // not alter the stored data; a null array throws from Arrays.asList.
        MQCJSONUtil.setArrayParam(getData(), name, array);
        
        notifyDataUpdate();
    }
    
    public String[] getStringArrayValue(String name)
    {
        String[] result = null;

        JSONArray value;
        if ((value = MQCJSONUtil.getArrayParam(getData(), name)) != null)
        {
            result = new String[value.size()];
            for (int i=0; i<value.size(); i++)
            {
                // Each element is turned into text by concatenation, so a stored number 5 reads
                // back as "5" and a null element as "null"; when the helper returns no array, the
                // method returns null.
                result[i] = value.get(i)+"";
            }
        }
        
        return result;
    }
}
