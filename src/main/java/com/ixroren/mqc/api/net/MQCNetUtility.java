/*
 * Abstract handler, named by getId, with callbacks for a request that fills a response and for
 * one-way data, each given an MQCNetConnection and returning a boolean.
 */
package com.ixroren.mqc.api.net;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.util.MQCPublicApi;

/**
 * To manage specific services
 *
 */
public abstract class MQCNetUtility implements MQCPublicApi {

    public abstract String getId();

    public abstract boolean onRequest(MQCNetConnection pConnection, MQCGenericInfo pRequest, MQCGenericInfo pResponse );
    public abstract boolean onData(MQCNetConnection pConnection, MQCGenericInfo pData);

}
