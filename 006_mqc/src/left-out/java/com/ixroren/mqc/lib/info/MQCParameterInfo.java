/*
 * Stores one named parameter in the inherited attribute store, with its value always held as text
 * under VALUE and a type code beside it. The typed setValue overloads record TYPE_BOOL, TYPE_LONG
 * or TYPE_INT and store the value's string form. The getValueAs methods parse that text back.
 * setValue(String) leaves the type as it was.
 */
package com.ixroren.mqc.lib.info;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.NumberUtils;

/**
 * MQCParameterInfo contains information about a Parameter in a MQCParameterManager.
 */

public class MQCParameterInfo extends MQCGenericInfo implements MQCPublicApi
{
    /**
     * Type codes; no method here sets TYPE_STRING, which can only arrive through setType.
     */
    public static final int TYPE_STRING = 0;
    public static final int TYPE_BOOL = 1;
    public static final int TYPE_INT = 2;
    public static final int TYPE_LONG = 3;

    private static final String TYPE_KEY = "TYPE";
    private static final String ID_KEY = "ID";
    private static final String VALUE_KEY = "VALUE";
    private static final String OPTIONAL_KEY = "OPTIONAL";
    private static final String NAME_KEY = "NAME";
    private static final String DESC_KEY = "DESC";
    
    
    public MQCParameterInfo()
    {
    }
    
    
    public void setId(String val)
    {
        setAttributeString(ID_KEY, val);
    }
    
    
    public String getId()
    {
        return getAttributeString(ID_KEY);
    }
    
    
    public void setType(int val)
    {
        setAttributeInt(TYPE_KEY, val);
    }
    
    
    public int getType()
    {
        return getAttributeInt(TYPE_KEY);
    }
    
    
    public String getValue()
    {
        return getAttributeString(VALUE_KEY);
    }
    
    
    public void setValue(String val)
    {
        setAttributeString(VALUE_KEY, val);
    }
    
    
    public void setOptional(boolean val)
    {
        setAttributeBool(OPTIONAL_KEY, val);
    }
    
    
    public boolean getOptional()
    {
        return getAttributeBool(OPTIONAL_KEY);
    }
    
    
    public String getName()
    {
        return getAttributeString(NAME_KEY);
    }
    
    
    public void setName(String val)
    {
        setAttributeString(NAME_KEY, val);
    }
    
    
    public String getDesc()
    {
        return getAttributeString(DESC_KEY);
    }
    
    
    public void setDesc(String val)
    {
        setAttributeString(DESC_KEY, val);
    }


    public boolean getValueAsBoolean()
    {
        // A missing value becomes the text "null", which parses to false, and so does any text
        // other than "true" in any case.
        return Boolean.parseBoolean("" + getValue());
    }


    public void setValue(boolean val)
    {
        setType(TYPE_BOOL);
        setValue("" + val);
    }


    public long getValueAsLong()
    {
        // The value is passed as text together with 10 and 0L; a missing value reaches the parser
        // as the text "null".
        return NumberUtils.parseLongOr("" + getValue(), 10, 0L);
    }


    public void setValue(long val)
    {
        // The type is recorded first, then the decimal text, so setValue(42L) stores type 3 and
        // value "42".
        setType(TYPE_LONG);
        setValue("" + val);
    }


    public int getValueAsInt()
    {
        return NumberUtils.parseIntOr("" + getValue(), 10, 0);
    }


    public void setValue(int val)
    {
        setType(TYPE_INT);
        setValue("" + val);
    }
    
    
    public String toString()
    {
        // Produces text such as "timeout=30", with "null" in place of a missing id or value.
        return getId() + "=" + getValue();
    }
}
