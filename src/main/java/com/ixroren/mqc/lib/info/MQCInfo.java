/*
 * Base for info objects that carry a string id, where subclasses define copy and equality is
 * decided by the ids alone.
 */
package com.ixroren.mqc.lib.info;

import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCStringUtil;

/**
 * An abstract class that provides standard ways to copy information objects and for comparison.
 */
public abstract class MQCInfo implements MQCPublicApi
{
    private String id = null;
    
    public void setId(String newId)
    {
        id = newId;
    }
    
    
    public String getId()
    {
        return id;
    }
    
    
    public abstract void copy(MQCInfo other);
    
    
    public boolean equals(Object other)
    {
        // For arguments that are not MQCInfo, equality falls back to Object identity.
        boolean isEqual = super.equals(other);
        if (other instanceof MQCInfo)
        {
            MQCInfo other_i = (MQCInfo)other;
            // Any two MQCInfo objects with matching ids are equal, even if they are different
            // subclasses.
            isEqual = MQCStringUtil.compareStrings(getId(), other_i.getId());
        }
        
        return isEqual;
    }
}
