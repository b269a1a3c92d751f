/*
 * Handles requests, data and close events on an MQCNetConnectionV3's web connection. An init
 * request exchanges session info: the peer's CUID and username become the owner's remote info, and
 * the owner's local id and username go back under the same key. Any other request is answered with
 * status 4, data messages are only logged, and a close event closes the owner.
 */
package com.ixroren.mqc.impl.net.v3;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.data.MQCInfoConnection;
import com.ixroren.mqc.core.data.MQCInfoConnectionDelegate;
import com.ixroren.mqc.lib.info.MQCSessionInfo;

import java.util.logging.Level;

class MQCNetConnectionV3$_WebConnectionDelegate implements MQCInfoConnectionDelegate {
	private MQCNetConnectionV3 owner;

	MQCNetConnectionV3$_WebConnectionDelegate(MQCNetConnectionV3 info) {
		owner = info;
	}

	@Override
	public void onRequest(MQCInfoConnection connection, MQCGenericInfo request,	MQCGenericInfo response) {
		// Stays 0 only for init requests; every non-init branch sets 4.
		int responseCode = 0;
		
		if(request.getAttributeBool("_INIT")) {
			MQCGenericInfo info = request.getAttributeInfo("_SSON");

			MQCSessionInfo sessionInfo = new MQCSessionInfo();
			// Without peer session info, the remote info is left unchanged, but the local session
			// info is still sent back.
			if(info != null) {
				info.copyTo(sessionInfo);
				// On a non-client connection, setting the remote id here is what ends the polling
				// wait in MQCNetConnectionV3.open.
				owner.getRemoteInfo().setId(sessionInfo.getCUID());
				owner.getRemoteInfo().setUsername(sessionInfo.getUsername());
			}
			
			sessionInfo.setCUID(owner.getLocalInfo().getId());
			sessionInfo.setUsername(owner.getLocalInfo().getUsername());

			response.setAttributeInfo("_SSON", sessionInfo);
		}
		else {
			String service = request.getAttributeString("_SRV");
			
			if(service != null) {
					responseCode = 4;
					MQCNetConnectionV3.logger.log(Level.INFO, "Request Failed: Unknown Service [Name=" + service + "]");
			} else {
				responseCode = 4;
				MQCNetConnectionV3.logger.log(Level.INFO, "Request Failed: Invalid Service" );
			}
		}
		
		response.setAttributeInt("_STS", responseCode);
	}

	@Override
	public void onData(MQCInfoConnection connection, MQCGenericInfo data) {
		String service = data.getAttributeString("_SRV");
		// The _ISD flag only decides which message is logged; no data is delivered anywhere.
		boolean valid = data.getAttributeBool("_ISD");
	
		if (service != null) {
			if (valid) {
				MQCNetConnectionV3.logger.log(Level.INFO, "Data Failed: Unknown Service [Name=" + service + "]");
			} else {
				MQCNetConnectionV3.logger.log(Level.INFO, "Data Failed: No Data [Name=" + service + "]");
			}
		} else {
			MQCNetConnectionV3.logger.log(Level.INFO, "Data Failed: No Service Name");
		}
	}

	@Override
	public void onClose() {
		owner.close();
	}

	
}
