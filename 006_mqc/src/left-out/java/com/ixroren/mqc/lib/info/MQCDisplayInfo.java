/*
 * A plain holder of display fields in which each setter simply replaces one value and nothing is
 * validated or derived. MQCAppInfo owns one instance per app and copies it field by field, so a
 * new field added here must also be added to that copy to carry over.
 */
package com.ixroren.mqc.lib.info;

import com.ixroren.mqc.lib.util.MQCIcon;
import com.ixroren.mqc.util.MQCPublicApi;

/**
 * MQCDisplayInfo contains information needed to display an Application Tool.
 * <p>
 * Supported parameters are:
 * <ul>
 * <li>Title => String
 * <li>Label => String
 * <li>Description => String
 * <li>Version => String
 * <li>Icon => MQCIcon object
 * <li>Icon ID => String
 * </ul>
 */

public class MQCDisplayInfo implements MQCPublicApi
{
    private String title = null;
    private String label = null;
    private String description = null;
    private String version = null;
    /**
     * Holds a reference to the icon object as given; setIcon stores it without copying.
     */
    private MQCIcon icon = null;
    private String iconID = null;
    
    
    public MQCDisplayInfo()
    {
    }
    
    
    public void setIconID(String id)
    {
        iconID = id;
    }
    
    
    public String getIconID()
    {
        return iconID;
    }
    
    
    public void setTitle(String val)
    {
        title = val;
    }
    
    
    public String getTitle()
    {
        return title;
    }
    
    
    public void setLabel(String val)
    {
        label = val;
    }
    
    
    public String getLabel()
    {
        return label;
    }
    
    
    public void setDescription(String val)
    {
        description = val;
    }
    
    
    public String getDescription()
    {
        return description;
    }
    
    
    public void setVersion(String val)
    {
        version = val;
    }
    
    
    public String getVersion()
    {
        return version;
    }
    
    
    public void setIcon(MQCIcon val)
    {
        icon = val;
    }
    
    
    public MQCIcon getIcon()
    {
        return icon;
    }
}
