/*
 * Answers a PING request by copying every request field into the response, so the caller gets its
 * own payload back. Incoming data is accepted and ignored, and both handlers report success.
 */
package com.ixroren.mqc.impl.utility;

import com.ixroren.mqc.api.net.MQCNetConnection;
import com.ixroren.mqc.api.net.MQCNetUtility;
import com.ixroren.mqc.core.data.MQCGenericInfo;

public class MQCNetPingUtility extends MQCNetUtility {

    @Override
    public String getId() {
        return "PING";
    }

    @Override
    public boolean onRequest(MQCNetConnection pConnection, MQCGenericInfo pRequest, MQCGenericInfo pResponse) {

        // Echo back
        pRequest.copyTo(pResponse);
        return true;
    }

    @Override
    public boolean onData(MQCNetConnection pConnection, MQCGenericInfo pData) {
        
        return true;
    }
}
