/*
 * Holds the not-implemented error code shared by web service models.
 */
package com.ixroren.mqc.model.ws;

import com.ixroren.mqc.util.MQCPublicApi;

public interface MQCWebServiceModelErrors extends MQCPublicApi
{
    public static final String ERROR_NOT_IMPLEMENTED = "ERR_NOT_IMPLEMENTED";
}
