/*
 * Routes incoming traffic from one web connection to the MQCConnection that owns it. An init
 * request copies the peer's session info into the owner's remote info and answers with the local
 * session info. Any other request goes to the service named in _SRV. Data marked as channel data
 * goes to that service, other data fans out to the owner's service listeners, and a close from the
 * link closes the owner.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.data.MQCInfoConnection;
import com.ixroren.mqc.core.data.MQCInfoConnectionDelegate;

import java.util.logging.Level;

class MQCConnection$_WebConnectionDelegate implements MQCInfoConnectionDelegate {
    private MQCConnection owner;

    MQCConnection$_WebConnectionDelegate(MQCConnection owner) {
        this.owner = owner;
    }

    @Override
    public void onRequest(MQCInfoConnection connection, MQCGenericInfo requestInfo, MQCGenericInfo responseInfo) {
        int result = 0;
        if (requestInfo.getAttributeBool("_INIT")) {
            MQCGenericInfo remoteInfo;
            if ((remoteInfo = requestInfo.getAttributeInfo("_SSON")) != null) {
                remoteInfo.copyTo(this.owner.getRemoteInfo());
            }

            // The reply to init always carries the local session info, even when the request
            // brought none.
            responseInfo.setAttributeInfo("_SSON", this.owner.getSession().getInfo());
        } else {
            String serviceName;
            if ((serviceName = requestInfo.getAttributeString("_SRV")) != null) {
                MQCService service;
                if ((service = this.owner.getService(serviceName)) != null) {
                    service.onRequest(requestInfo, responseInfo);
                } else {
                    result = 4;
                    MQCConnection.LOG.log(Level.INFO, "Request " + this.owner.getLogContext(null) + " Failed: Unknown Service [Name=" + serviceName + "]");
                }
            } else {
                result = 4;
                MQCConnection.LOG.log(Level.INFO, "Request " + this.owner.getLogContext(null) + " Failed: Invalid Service");
            }
        }

        // Written last, so it replaces any _STS a service put into the response: a request that
        // reaches a service always reports 0, and an unknown or missing service reports 4.
        responseInfo.setAttributeInt("_STS", result);
    }

    @Override
    public void onData(MQCInfoConnection connection, MQCGenericInfo dataInfo) {
        String serviceName = dataInfo.getAttributeString("_SRV");
        boolean channelData = dataInfo.getAttributeBool("_ISD");
        if (serviceName != null) {
            // With _ISD false the data goes to every registered listener, and the service object
            // is not looked up.
            if (!channelData) {
                for(MQCServiceListener listener : this.owner.serviceListeners) {
                    listener.onServiceData(serviceName, dataInfo);
                }
            } else {
                MQCService service;
                if ((service = this.owner.getService(serviceName)) == null) {
                    MQCConnection.LOG.log(Level.INFO, "Data " + this.owner.getLogContext((String[])null) + " Failed: Unknown Service [Name=" + serviceName + "]");
                    return;
                }

                service.onData(dataInfo);
            }
        } else {
            MQCConnection.LOG.log(Level.INFO, "Data " + this.owner.getLogContext((String[])null) + " Failed: No Service Name");
        }

    }

    @Override
    public void onClose() {
        // close() does nothing when the owner is already closed; otherwise it resets or stops
        // utilities and notifies the owner's listener.
        this.owner.close();
    }
}
