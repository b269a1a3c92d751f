package com.ixroren.mqc.lib.util;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.HashMap;

/**
 * An application icon: its image data for each size (16, 24, 32, 48, 64).
 */
public class MQCIcon implements MQCPublicApi
{
    private String m_strID = null;
    
    private HashMap<Integer, MQCData> m_pDataMap = new HashMap<Integer, MQCData>();
    
    public void setID(String strID)
    {
        m_strID = strID;
    }
    
    public String getID()
    {
        return m_strID;
    }
    
    public void setData(MQCData pData, int iSize)
    {
        m_pDataMap.put(iSize, pData);
    }
    
    public MQCData getData(int iSize)
    {
        return m_pDataMap.get(iSize);
    }
    
    public int getSizeCount()
    {
        return m_pDataMap.size();
    }
}
