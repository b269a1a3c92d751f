package com.ixroren.mqc.rdp;

import com.ixroren.mqc.util.MQCPublicApi;

import java.util.HashMap;
import java.util.Set;

/**
 * Application icon
 * <p/>
 * The icons are categorized by their type.
 * Arbitrary integer numbers are assigned for categories. Let's call them 'type ids'.
 * <p/>
 * Every type holds only one image; setting another image for the same type replaces it.
 */
public class MQCAppIcon implements MQCPublicApi {

    /**
     * Map for application icons
     */
    private HashMap<Integer,byte[]> iconDataByType = new HashMap<Integer,byte[]>();

    /**
     * Get icon data
     * @param typeId    icon type ID
     * @return
     */
    public byte[] getIconData(int typeId) {
        // Returns null when no icon is stored for this type.
        return(iconDataByType.get(typeId));
    }

    /**
     * Set icon data
     * @param typeId    icon type ID
     * @param iconData
     */
    public void setIconData(int typeId, byte[] iconData) {
        // Null data is ignored; it never removes an existing icon.
        if (iconData != null)
            iconDataByType.put(typeId,iconData);
    }

    /**
     * Get types of all icons
     * @return
     */
    public Set<Integer> getIconTypeList() {
        // This is the map's live key view, not a copy.
        return(iconDataByType.keySet());
    }

    /**
     * Check if there are no icons
     * @return
     */
    public boolean isEmpty() {
        if (iconDataByType.size() == 0)
            return(true);
        return(false);
    }

    /**
     * Copy icons from another object
     * @param appIcon
     */
    public void setIconData(MQCAppIcon appIcon) {
        // Types missing from appIcon are kept; matching types are replaced with the same arrays,
        // which are not copied.
        for(int iconType : appIcon.getIconTypeList()) {
            setIconData(iconType,appIcon.getIconData(iconType));
        }
    }

}
