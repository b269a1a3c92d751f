/*
 * Base account model registered under "Account". Each instance creates one account info and one
 * user info and always returns the same objects.
 */
package com.ixroren.mqc.api.model.account;

import com.ixroren.mqc.api.model.MQCModel;
import com.ixroren.mqc.api.model.user.MQCUserInfo;

public abstract class MQCAccountModel extends MQCModel {
	
	public String getName(){
		return "Account";
	}
	
	public MQCAccountInfo getInfo(){
		return m_pInfo;
	}
	public MQCUserInfo getUserInfo(){
		return m_pUserInfo;
	}
	private MQCAccountInfo m_pInfo = new MQCAccountInfo();
	private MQCUserInfo m_pUserInfo = new MQCUserInfo();
}
