/*
 * Base user model registered as "User"; subclasses supply the list of users.
 */
package com.ixroren.mqc.api.model.user;

import com.ixroren.mqc.api.model.MQCModel;

import java.util.List;

public abstract class MQCUserModel extends MQCModel {
	
	public String getName(){
		return "User";
	}
	
	public abstract List<MQCUserInfo> getUserList();
}
