/*
 * Each limit is stored as an integer under the type name itself, so any type name written becomes
 * its own key.
 */
package com.ixroren.mqc.model.ws;

import com.ixroren.mqc.model.json.MQCJSONModelItem;

/**
 * Dynamic list of named role limits
 * 
 */
public class MQCJSONModelEntityLimits extends MQCJSONModelItem
{
    public void setLimitValue(String type, int value)
    {
        setIntegerValue(type, value);
    }
    
    public int getLimitValue(String type)
    {
        return getIntegerValue(type);
    }
}
