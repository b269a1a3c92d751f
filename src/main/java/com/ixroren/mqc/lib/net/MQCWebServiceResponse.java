package com.ixroren.mqc.lib.net;

import com.ixroren.mqc.core.data.MQCGenericInfo;

/**
 * Legacy web service response: the attributes read from the reply body
 */
public class MQCWebServiceResponse extends MQCGenericInfo
{
    private static final String ATTR_STATUS = "STATUS";

    // 0 = OK (MQCWebService.STATUS_OK)
    public int getStatusCode()
    {
        return getAttributeInt(ATTR_STATUS);
    }
}
