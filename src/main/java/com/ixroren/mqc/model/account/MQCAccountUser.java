/*
 * Account user model item holding a single info object, created with the user and returned by
 * getInfo.
 */
package com.ixroren.mqc.model.account;

import com.ixroren.mqc.model.json.MQCJSONModelItem;

public class MQCAccountUser extends MQCJSONModelItem
{
	public MQCAccountUserInfo m_pInfo = new MQCAccountUserInfo();

	public MQCAccountUserInfo getInfo()
	{
		return m_pInfo;
	}
}
