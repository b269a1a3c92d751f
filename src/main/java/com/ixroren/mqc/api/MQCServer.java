/*
 * Wraps a network server and a model factory behind one facade. The constructor hands the server's
 * web service, stamped with this device's info, to the factory. open() then connects through that
 * service by token or by user, and getAccount/getUser return models from the same factory. Open
 * state and the logged id come from the network server.
 */
package com.ixroren.mqc.api;

import com.ixroren.mqc.api.model.MQCStatus;
import com.ixroren.mqc.api.model.account.MQCAccountModel;
import com.ixroren.mqc.api.model.user.MQCUserModel;
import com.ixroren.mqc.api.net.MQCNetInfo;
import com.ixroren.mqc.api.net.MQCNetServer;
import com.ixroren.mqc.core.device.MQCDevice;
import com.ixroren.mqc.impl.MQCBastionWebService;
import com.ixroren.mqc.impl.model.MQCDefaultModelFactory;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.logging.Logger;

/**
 * API for interacting with the server
 */
public class MQCServer implements MQCPublicApi {
	
	private static final Logger log = Logger.getLogger("com.ixroren.mqc.lib.api.Server");
	
	private MQCNetServer m_pServer;
	private MQCDefaultModelFactory m_pModelFactory;
	
	public MQCServer(){
		//Construct server network interface
		m_pServer = new MQCNetServer();
		m_pModelFactory = new MQCDefaultModelFactory();

		// The same web service object gets the device info and is then given to the model factory,
		// so connections and models go through one instance.
		MQCBastionWebService pWebservice = m_pServer.getWebService();
		pWebservice.setDeviceInfo(new MQCDevice().getDeviceInfo());

		m_pModelFactory.setWebService(pWebservice);
	}
	
	/**
	 * get server info
	 */
	public MQCNetInfo getInfo(){
		return m_pServer.getInfo();
	}
	/**
	 * open server
	 */
	public boolean open(boolean bIsToken, String strKey, String strSecret) {
		//Connect through the web service by token or by user
		boolean bSuccess = false;
		// Either branch counts only STATUS_OK as success; any other status becomes false, and the
		// code itself is not returned or logged.
		if(bIsToken){
			int iStatus = m_pModelFactory.getWebService().connectByToken(strKey, strSecret);
			bSuccess = (iStatus == MQCStatus.STATUS_OK);
		}else{
			int iStatus = m_pModelFactory.getWebService().connectByUser(strKey, strSecret,true);
			bSuccess = (iStatus == MQCStatus.STATUS_OK);
		}

		if(bSuccess){
			log.info("Open [" + "Id=" + m_pServer.getInfo().getId() + ", " + "Type=" + (bIsToken ? "Token":"User") + "] OK");
		}
		else{
			log.info("Open [" + "Id=" + m_pServer.getInfo().getId() + ", " + "Type=" + (bIsToken ? "Token":"User") + "] Failed");
		}
		
		return bSuccess;
	}
	public boolean isOpen(){
		return m_pServer.isOpen();
	}
	/**
	 * Close server
	 */
	public void close(){
		//Close the server if open
		if(m_pServer.isOpen()){
			m_pServer.close();

			log.info("Close [" + "Id=" + m_pServer.getInfo().getId() + "] OK");
		}
	}
	public MQCAccountModel getAccount(){
		// The cast relies on the factory returning an account model for the "account" key; any
		// other type throws ClassCastException.
		return (MQCAccountModel)m_pModelFactory.getModel("account");
	}
	public MQCUserModel getUser(){
		return (MQCUserModel) m_pModelFactory.getModel("user");
	}
}
