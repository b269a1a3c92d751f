/*
 * Builds a model registry wired to one web service. Attaching a service stores it and then
 * registers a fresh account model and a fresh user model that share it. Private typed accessors
 * fetch those models back by their string key.
 */
package com.ixroren.mqc.impl.model;

import com.ixroren.mqc.api.model.ModelRegistry;
import com.ixroren.mqc.api.model.account.MQCAccountModel;
import com.ixroren.mqc.api.model.user.MQCUserModel;
import com.ixroren.mqc.impl.MQCBastionWebService;
import com.ixroren.mqc.impl.model.account.MQCAccountDefaultModel;
import com.ixroren.mqc.impl.model.user.MQCUserDefaultModel;

public final class MQCDefaultModelSet extends ModelRegistry {
	
	private MQCBastionWebService webService = null;
	
	/**
	 * Each call creates and registers two new model instances; what registering the same kind
	 * again does is up to registerModel.
	 */
	public final void attachWebService(MQCBastionWebService ws) {
		// Stored before the models are built so that both of them receive the same service that
		// getWebService later returns.
		this.webService  = ws;
		
		MQCAccountDefaultModel accountModel = new MQCAccountDefaultModel();
		accountModel.setWebservice(webService);
		this.registerModel(accountModel);
		MQCUserDefaultModel userModel = new MQCUserDefaultModel();
		userModel.setWebservice(webService);
		this.registerModel(userModel);
	}
	public final MQCBastionWebService getWebService(){
		return this.webService;
	}
	
	private void createDefaultModels() {
		MQCAccountDefaultModel accountModel = new MQCAccountDefaultModel();
		accountModel.setWebservice(webService);
		this.registerModel(accountModel);
		MQCUserDefaultModel userModel = new MQCUserDefaultModel();
		userModel.setWebservice(webService);
		this.registerModel(userModel);
	}
	
	/**
	 * Casts whatever getModel holds under the key, so an object of another type stored there would
	 * throw ClassCastException.
	 */
	private MQCAccountModel getAccountModel()      {  return (MQCAccountModel) getModel("account");  }
	private MQCUserModel getUserModel()            {  return (MQCUserModel) getModel("user");        }
}
