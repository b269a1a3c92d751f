package com.ixroren.mqc.lib.util;

import com.ixroren.mqc.util.MQCPublicApi;

import java.util.HashMap;

/**
 * The icons already loaded, by icon ID.
 */
public class MQCIconManager implements MQCPublicApi
{
    private HashMap<String, MQCIcon> m_pIconMap = new HashMap<String, MQCIcon>();
    
    public synchronized MQCIcon getIcon(String strID)
    {
        return m_pIconMap.get(strID);
    }
    
    public synchronized void setIcon(MQCIcon pIcon)
    {
        m_pIconMap.put(pIcon.getID(), pIcon);
    }
}
