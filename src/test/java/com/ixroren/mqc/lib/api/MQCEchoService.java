package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;

/** Test service registered through the com.ixroren.mqc.services property (with MQCEchoServiceInfo). */
public class MQCEchoService extends MQCService {
    public void onRequest(MQCGenericInfo pRequest, MQCGenericInfo pResponse) { }
    protected void onData(MQCGenericInfo pData) { }
    protected void onStart() { }
    protected void onReset() { }
    protected void onStop() { }
}
