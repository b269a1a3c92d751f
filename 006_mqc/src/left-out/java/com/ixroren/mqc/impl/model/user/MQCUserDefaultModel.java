/*
 * Refreshes the user list from a web service, turning each received record into an MQCUserInfo and
 * passing the new list to updateInfoList together with the live list. setWebservice must be called
 * before onRefresh runs. The live list is a CopyOnWriteArrayList, so code iterating what
 * getUserList returns sees a snapshot while a refresh changes the list.
 */
package com.ixroren.mqc.impl.model.user;

import com.ixroren.mqc.api.model.user.MQCUserInfo;
import com.ixroren.mqc.api.model.user.MQCUserModel;
import com.ixroren.mqc.impl.WebserviceAuthenticator;
import com.ixroren.mqc.ws.api.account.user.WTOUserInfo;
import com.ixroren.ws.consumer.response.WscResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public class MQCUserDefaultModel extends MQCUserModel {
	private final static Logger LOG = Logger.getLogger("com.ixroren.mqc.model.UserModel");
	
	private WebserviceAuthenticator webservice = null;
	private List<MQCUserInfo> userList = new CopyOnWriteArrayList<MQCUserInfo>();
	
	public MQCUserDefaultModel() { }
	
	public void setWebservice(WebserviceAuthenticator ws) {
		this.webservice = ws;
	}
	
	public WebserviceAuthenticator getWebService() {
		return this.webservice;
	}
	@Override
	public List<MQCUserInfo> getUserList() { return this.userList; }
	
	@Override
	protected boolean onRefresh() {
		boolean refreshed = false;
		WscResponse response;
		
		response = getWebService().getConsumer().getUserList();
		if (response != null) {
			if (response.isSuccess()) {
				// Unchecked cast: if the list holds other element types, the ClassCastException is
				// thrown only when an element is read below.
				List<WTOUserInfo> list = (List<WTOUserInfo>) response.getData();
				// A null or empty list returns false and leaves the current users untouched, so a
				// reply with zero users does not clear the list.
				if ((list != null) && (list.size() > 0)) {
					List<MQCUserInfo> newList = new ArrayList<MQCUserInfo>();
					Iterator<WTOUserInfo> iter = list.iterator();
					while(iter.hasNext()){
						WTOUserInfo wtoUserInfo = iter.next();
						MQCUserInfo userInfo = new MQCUserInfo();
						// String concatenation turns the id into text; for example, an id of 42
						// becomes "42".
						userInfo.setId(""+wtoUserInfo.getId());
						userInfo.setType(wtoUserInfo.getType());
						userInfo.setEmail(wtoUserInfo.getEmail());
						userInfo.setName(wtoUserInfo.getName());
						userInfo.setStatus(wtoUserInfo.getStatus());
						userInfo.setUsername(wtoUserInfo.getUsername());
						newList.add(userInfo);
					}	
					updateInfoList(getUserList(), newList);
					refreshed = true;
					LOG.fine("Refresh OK [Count="+newList.size()+"]");
				}
			} else {
				LOG.info("Refresh Failed [Result="+response.getStatus()+", Error="+response.getError()+"]");	
			}
		} else {
			LOG.info("Refresh Failed: No result");
		}
		return refreshed;
	}
}
