/*
 * Refreshes account details from a web service and copies them into the account info object.
 * setWebservice must be called before onRefresh runs, or getWebService() returns null and the call
 * throws a NullPointerException. Success comes back as the return value, and an authentication
 * failure is also reported through MQCStatus.
 */
package com.ixroren.mqc.impl.model.account;

import com.ixroren.mqc.api.model.MQCStatus;
import com.ixroren.mqc.api.model.account.MQCAccountInfo;
import com.ixroren.mqc.api.model.account.MQCAccountModel;
import com.ixroren.mqc.impl.WebserviceAuthenticator;
import com.ixroren.mqc.ws.api.account.WTOAccountInfo;
import com.ixroren.ws.consumer.response.WscResponse;

import java.util.logging.Logger;

public class MQCAccountDefaultModel extends MQCAccountModel {
	private final static Logger LOG = Logger.getLogger("com.ixroren.mqc.model.AccountModel");

	private WebserviceAuthenticator webservice = null;
	
	public MQCAccountDefaultModel() { }

	public void setWebservice(WebserviceAuthenticator ws) {
		this.webservice = ws;
	}
	public WebserviceAuthenticator getWebService() {
		return this.webservice;
	}
	
	@Override
	protected boolean onRefresh()
	{
		boolean refreshed = false;
		WscResponse result;
		// Cleared first so that a status left by an earlier refresh does not outlive this one;
		// only a 401 failure sets it again.
		MQCStatus.clearLastStatus();
		result = getWebService().getConsumer().getAccountInfo();
		if (result != null) {
			if (result.isSuccess()) {
				// Fields are written one by one into the existing info object rather than
				// replacing it.
				MQCAccountInfo info = getInfo();
				WTOAccountInfo data = (WTOAccountInfo) result.getData();
				info.setAppCount(data.getAppCount());
				info.setUserCount(data.getUserCount());
				info.setHostCount(data.getHostCount());
				info.setDomain(data.getDomain());
				info.setExpiry(data.getExpiry());
				info.setName(data.getName());
				info.setType(data.getType());
				refreshed = true;
				LOG.fine("Refresh OK");
			} else {
				//-- 401: authentication failed
				if (result.getError().getCode().intValue() == 401) {
					// Any other error code leaves the status cleared.
					MQCStatus.setLastStatus(-2);
				}
				LOG.info("Refresh Failed [Result="+result.getStatus()+", Error="+result.getError()+"]");
			}
		} else {
			LOG.info("Refresh Failed: No result");
		}
		// True only when the reply succeeded and its data was copied.
		return refreshed;
	}
}
