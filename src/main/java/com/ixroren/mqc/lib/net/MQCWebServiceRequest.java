package com.ixroren.mqc.lib.net;

import com.ixroren.mqc.core.data.MQCGenericInfo;

/**
 * Legacy web service request: the attributes are the body, the action type is the last part of the URL
 */
public class MQCWebServiceRequest extends MQCGenericInfo
{
    private String m_strActionType = null;

    public void setActionType(String strActionType)
    {
        m_strActionType = strActionType;
    }

    public String getActionType()
    {
        return m_strActionType;
    }
}
