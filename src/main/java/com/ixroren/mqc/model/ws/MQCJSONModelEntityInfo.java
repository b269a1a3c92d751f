/*
 * Typed accessors over the fixed JSON keys "parent_id", "id", "status", "created_at" and
 * "updated_at" held in the item's data.
 */
package com.ixroren.mqc.model.ws;

import com.ixroren.mqc.model.json.MQCJSONModelItem;

import java.util.Calendar;

/**
 * Entity information - common to all types
 * 
 */
public class MQCJSONModelEntityInfo extends MQCJSONModelItem
{
    /////////////////////////
    // Public 'API'
    /////////////////////////
    
    public void setParentId(String value)
    {
        setStringValue("parent_id", value);
    }
    
    public String getParentId(String value)
    {
        return getStringValue("parent_id");
    }
    
    public void setId(String value)
    {
        setStringValue("id", value);
    }
    
    public String getId()
    {
        return getStringValue("id");
    }
    
    public void setStatus(String value)
    {
        setStringValue("status", value);
    }

    public String getStatus()
    {
        return getStringValue("status");
    }
    
    public void setCreatedAt(Calendar value)
    {
        // Creation and update times go through setDateValue, so their JSON form is whatever the
        // base item uses for dates.
        setDateValue("created_at", value);
    }

    public Calendar getCreatedAt()
    {
        return getDateValue("created_at");
    }

    public void setUpdatedAt(Calendar value)
    {
        setDateValue("updated_at", value);
    }

    public Calendar getUpdatedAt()
    {
        return getDateValue("updated_at");
    }
}
