/*
 * Builds the default account and user models once a web service is supplied and hands them out by
 * key. setWebService must run before getAccount or getUser, because the models are registered only
 * inside it.
 */
package com.ixroren.mqc.impl.model;

import com.ixroren.mqc.api.model.MQCModelFactory;
import com.ixroren.mqc.api.model.account.MQCAccountModel;
import com.ixroren.mqc.api.model.user.MQCUserModel;
import com.ixroren.mqc.impl.MQCBastionWebService;
import com.ixroren.mqc.impl.model.account.MQCAccountDefaultModel;
import com.ixroren.mqc.impl.model.user.MQCUserDefaultModel;

public class MQCDefaultModelFactory extends MQCModelFactory
{
	/**
	 * Constructor
	 */
	public MQCDefaultModelFactory()
	{
		super();
	}
	
	/**
	 * WebService
	 */
	private MQCBastionWebService m_pWebService = null;
	
	/**
	 * Sets the WebService instance and initializes
	 * @param pWebService The WebService
	 */
	public void setWebService(MQCBastionWebService pWebService)
	{
		m_pWebService = pWebService;
		// Initialization runs on every call, so each call creates and adds a new pair of models
		// bound to the web service just stored.
		initialize();
	}
	
	/**
	 * Gets the WebService instance
	 * @return The WebService
	 */
	public MQCBastionWebService getWebService()
	{
		return(m_pWebService);
	}

	/**
	 * Initializes the model factory
	 */
	private void initialize()
	{
		MQCAccountDefaultModel pAccountModel = new MQCAccountDefaultModel();
		// The field is assigned before initialize runs, so getWebService here returns the new
		// instance.
		pAccountModel.setWebservice( getWebService() );
		addModel( pAccountModel );
		
		MQCUserDefaultModel pUserModel = new MQCUserDefaultModel();
		pUserModel.setWebservice( getWebService() );
		addModel( pUserModel );
	}
	
	public MQCAccountModel getAccount()
	{
		return( (MQCAccountModel) getModel( "account" ) );
	}
	
	public MQCUserModel getUser()
	{
		return( (MQCUserModel) getModel( "user" ) );
	}
}
