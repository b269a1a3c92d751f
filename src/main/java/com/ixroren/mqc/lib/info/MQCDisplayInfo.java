package com.ixroren.mqc.lib.info;

import com.ixroren.mqc.lib.util.MQCIcon;
import com.ixroren.mqc.util.MQCPublicApi;

/**
 * Plain holder of display text, an icon and a value. Every field starts as null and stays so until
 * its setter is called. MQCParameterInfo.addOption uses the title as the option's label and the
 * value as what the option stands for.
 */
public class MQCDisplayInfo implements MQCPublicApi
{
    /**
     * Title that describes this class
     */
    private String m_strTitle = null;

    /**
     * One-word label that describes this class
     */
    private String m_strLabel = null;

    /**
     * Longer description of this class
     */
    private String m_strDesc = null;
    
    /**
     * Version information
     */
    private String m_strVersion = null;
    
    /**
     * Application icon
     */
    private MQCIcon m_pIcon = null;
    
    /**
     * Icon identifier, kept apart from the icon object. Setting one never changes the other.
     */
    private String m_strIconId = null;
    
    /**
     * Value this display item stands for, as used by option lists.
     */
    private String m_strValue = null;
    
    /**
     * Leaves every field null. Getters return null until the matching setter runs.
     */
    public MQCDisplayInfo(){}
    
    public void setIconID(String strID)
    {
        m_strIconId = strID;
    }
    
    public String getIconID()
    {
        return m_strIconId;
    }
    
    /**
     * Use this method to set a title that describes this application
     * @param strTitle Title that describes this application
     */
    public void setTitle(String strTitle)
    {
        m_strTitle = strTitle;
    }
    
    /**
     * Use this method to get a title that describes this application
     * @return Title that describes this application
     */
    public String getTitle()
    {
        return m_strTitle;
    }
    
    /**
     * Sets the application label.  This is a single word name for the application.
     * @param strLabel Shortcut label
     */
    public void setLabel(String strLabel)
    {
        m_strLabel = strLabel;
    }
    
    /**
     * Gets the application label.  This is a single word name for the application.
     * @return Label
     */
    public String getLabel()
    {
        return m_strLabel;
    }
    
    /**
     * Use this method to set a description of this application
     * @param strDesc Description of this application
     */
    public void setDescription(String strDesc)
    {
        m_strDesc = strDesc;
    }
    
    /**
     * Use this method to get a description of this application
     * @return Description of this application
     */
    public String getDescription()
    {
        return m_strDesc;
    }
    
    /**
     * Sets the application version
     * @param strVersion Version
     */
    public void setVersion(String strVersion)
    {
        m_strVersion = strVersion;
    }
    
    /**
     * Get the application version
     * @return Version
     */
    public String getVersion()
    {
        return m_strVersion;
    }
    
    /**
     * Sets the icon that represents this desktop item
     * @param pIcon Icon that represents this desktop item
     */
    public void setIcon(MQCIcon pIcon)
    {
        m_pIcon = pIcon;
    }
    
    /**
     * Get the icon that represents this desktop item
     * @return Icon that represents this desktop item
     */
    public MQCIcon getIcon()
    {
        return m_pIcon;
    }

    /**
     * Sets the string representation/ value of that this display object represents
     * @param strValue Value string 
     */
    public void setValue(String strValue)
    {
        m_strValue = strValue;
    }
    
    /**
     * Use this method to retrieve the display object's value
     * @return Display objects value
     */
    public String getValue()
    {
        return m_strValue;
    }
}
