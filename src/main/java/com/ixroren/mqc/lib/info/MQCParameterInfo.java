package com.ixroren.mqc.lib.info;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.util.IntegerUtil;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Class is used to store arguments
 */
public class MQCParameterInfo extends MQCGenericInfo implements MQCPublicApi
{
    /**
     * Parameter of type String
     */ 
    public static final int TYPE_STRING = 0;
    
    /**
     * Parameter of type bool (true/false)
     */
    public static final int TYPE_BOOL   = 1;
    
    /**
     * Parameter of type int
     */
    public static final int TYPE_INT    = 2;
    
    /**
     * Parameter of type long
     */
    public static final int TYPE_LONG   = 3;
    
    /**
     * Parameter that presents a list of options
     */
    public static final int TYPE_OPTION = 4;
    
    /**
     * Parameter type
     */
    private static final String ATTR_TYPE = "TYPE";
    
    /**
     * Parameter ID
     */
    private static final String ATTR_ID = "ID";
    
    /**
     * Parameter value
     */
    private static final String ATTR_VALUE = "VALUE";
    
    /**
     * Indicates if a value is optional
     */
    private static final String ATTR_OPTIONAL = "OPTIONAL";
    
    /**
     * Parameter name/label
     */
    private static final String ATTR_NAME = "NAME";
    

    /**
     * Description
     */
    private static final String ATTR_DESC = "DESC";
    
    /**
     * Group ID
     */
    private static final String ATTR_GROUP = "GROUP";
    
    /**
     * Default constructor
     */
    public MQCParameterInfo()
    {}

    /**
     * ID
     * @param strId Unique ID for this parameter
     */
    public void setId(String strId)
    {
        // Parameter data lives in the generic attributes, except the option list, which is a plain
        // field.
        setAttributeString(ATTR_ID, strId);
    }
    
    /**
     * Unique Id for this parameter
     * @return Param ID
     */
    public String getId()
    {
        return getAttributeString(ATTR_ID);
    }
    
    /**
     * Type.  Used to determine how to display a value
     * @param iType Value type
     */
    public void setType(int iType)
    {
        // Any int is accepted. The typed setValue overloads set it for you; setValue(String)
        // leaves it unchanged.
        setAttributeInt(ATTR_TYPE, iType);
    }
    
    /**
     * Type.  Used to determine the type of value stored here
     * @return Value type
     */
    public int getType()
    {
        return getAttributeInt(ATTR_TYPE);
    }
    
    /**
     * Gets the value of this parameter
     * @return Parameter value
     */
    public String getValue()
    {
        return getAttributeString(ATTR_VALUE);
    }
    
    /**
     * Parameter value
     * @param strValue Value as a string
     */
    public void setValue(String strValue)
    {
        // Stores the text without touching the type, so an earlier TYPE_INT or TYPE_BOOL stays in
        // place.
        setAttributeString(ATTR_VALUE, strValue);
    }

    /**
     * Indicates if a value is optional
     * @param flag True indicates that a value is optional
     */
    public void setOptional(boolean flag)
    {
        setAttributeBool(ATTR_OPTIONAL, flag);
    }
    
    /**
     * Indicates if a value is optional
     * @return flag True indicates that a value is optional
     */
    public boolean getOptional()
    {
        return getAttributeBool(ATTR_OPTIONAL);
    }
    
    /**
     * Parameter name/label
     * @return Parameter name
     */
    public String getName()
    {
        return getAttributeString(ATTR_NAME);
    }
    
    /**
     * Parameter name/label
     * @param strName Parameter name
     */
    public void setName(String strName)
    {
        setAttributeString(ATTR_NAME, strName);
    }
    
    /**
     * Description
     * @return Description this field/parameter
     */
    public String getDesc()
    {
        return getAttributeString(ATTR_DESC);
    }

    /**
     * Description
     * @param strDesc Description this field/parameter
     */
    public void setDesc(String strDesc)
    {
        setAttributeString(ATTR_DESC, strDesc);
    }

    /**
     * Group ID.
     * @return Group name
     */
    public String getGroup()
    {
        return getAttributeString(ATTR_GROUP);
    }

    /**
     * Group ID.
     * @param strName Name of the group
     */
    public void setGroup(String strName)
    {
        setAttributeString(ATTR_GROUP, strName);
    }
    
    /**
     * Retrieve parameter value as a boolean value
     * @return Param value
     */
    public boolean getValueAsBoolean()
    {
        // A missing value becomes the text "null", which parses as false. Only "true", in any
        // case, gives true.
        return Boolean.parseBoolean(""+getValue());
    }
    
    /**
     * List of options for this parameter
     */
    private List<MQCDisplayInfo> m_pOptionList = new ArrayList<MQCDisplayInfo>();
    
    /**
     * Returns the option list for this parameter
     * @return List of options
     */
    public List<MQCDisplayInfo> getOptionList()
    {
        // Returns the live list. Changes made by the caller change this parameter's options.
        return m_pOptionList;
    }
 
    /**
     * Adds an option to this field
     * @param strLabel Option text to display
     * @param strValue Value associated with this option
     */
    public void addOption(String strLabel, String strValue)
    {
        // Each call appends, so duplicates are kept and options stay in the order added.
        MQCDisplayInfo pDisplayInfo = new MQCDisplayInfo();
        pDisplayInfo.setTitle(strLabel);
        pDisplayInfo.setValue(strValue);
        m_pOptionList.add(pDisplayInfo);
    }
    
    /**
     * @param b Sets the value of this field
     */
    public void setValue(boolean b){setType(TYPE_BOOL);setValue(""+b);}
    
    /**
     * @return The value of this field as a long
     */
    public long getValueAsLong()
    {
        // Parsed in base 10 with 0 as the fallback. A missing value reaches the parser as the text
        // "null".
        return IntegerUtil.parseLong(""+getValue(), 10, 0L);
    }
    
    /**
     * @param l Value for this field
     */
    public void setValue(long l){setType(TYPE_LONG);setValue(""+l);}
    
    /**
     * @return Value for this field as an int
     */
    public int getValueAsInt()
    {
        // Same rule as getValueAsLong, but as an int with a fallback of 0.
        return IntegerUtil.parseInt(""+getValue(), 10, 0);
    }

    
    /**
     * @param i Value for this field
     */
    public void setValue(int i){setType(TYPE_INT);setValue(""+i);}
    
    /**
     * string representation of this parameter
     */
    @Override
    public String toString()
    {
        // Missing parts print as "null"; for example, an unset ID with value "5" gives "null=5".
        return ""+getId()+"="+getValue();
    }
}
