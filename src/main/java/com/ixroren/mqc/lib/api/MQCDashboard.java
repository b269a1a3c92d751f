/*
 * Keeps the dashboard's list of app shortcuts, rebuilt on each refresh from two web service lists:
 * legacy apps keyed by host id and user apps keyed by app id. onRefresh merges the new shortcuts
 * into the held list, then passes their app infos to the session's app manager; connection events
 * repeat that step. updateShortcutsSessionInfo resets and then rechecks each shortcut tool's
 * remote session while connected.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.util.MQCInfoListUtil;
import com.ixroren.mqc.util.MQCStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public class MQCDashboard extends MQCManager {

	private static final Logger log = Logger.getLogger("com.ixroren.mqc.Dashboard");
	
	public List<MQCShortcut> getAppList(){
		return m_pAppList; 
	}

	/**
	 * Returns the first shortcut whose id matches strId ignoring case, or null when none does.
	 */
	public MQCShortcut getShortcut(String strId){
		MQCShortcut pShortcut = null;
		
		for(MQCShortcut s : m_pAppList){
			if(MQCStringUtil.compareStringsNoCase(s.getId(), strId)) {
				pShortcut = s;
				break;
			} 
		}

		return  pShortcut;
	}

	@Override
	protected void onReset(){
		m_pAppList.clear();
	}

	@Override
	protected boolean onRefresh(){
		
		// Set true by either fetch returning a list, so the refresh fails only when both fail;
		// error then holds the second fetch's web service error.
		boolean bSuccess = false;
		
		List<MQCShortcut> pNewList = new ArrayList<MQCShortcut>();

		List<MQCAppInfo> pAppList = null;

		pAppList = getSession().getWebService().getLegacyAppList();
		
		if(pAppList!=null){
			
			for(MQCAppInfo pAppInfo : pAppList){
				
				pAppInfo.setLegacy(true);
				
				MQCShortcut pShortcut = new MQCShortcut();
				// Legacy shortcuts use the host id, so getShortcut finds them by host id.
				pShortcut.setId(pAppInfo.getHostId());
				pShortcut.setAppInfo(pAppInfo);
				pShortcut.setDashboard(this);
				pNewList.add(pShortcut);
			}
			
			bSuccess = true;
		}else{
			error.setError(getSession().getWebService().error);
		}
		
		pAppList = getSession().getWebService().getAppList(getSession().getWebService().getUsername());
		
		if(pAppList!=null){
			
			for(MQCAppInfo pAppInfo : pAppList){
				
				pAppInfo.setLegacy(false);
				
				MQCShortcut pShortcut = new MQCShortcut();
				pShortcut.setId(pAppInfo.getId());
				pShortcut.setAppInfo(pAppInfo);
				pShortcut.setDashboard(this);
				pNewList.add(pShortcut);
			}
			
			bSuccess = true;
		}else{
			error.setError(getSession().getWebService().error);
		}
		
		// update list
		MQCInfoListUtil.updateList(m_pAppList, pNewList);

		_updateIcons();
		
		if(!bSuccess){
			log.info("Refresh [Error=" + error.getError() + ", Count=" + m_pAppList.size()+ "] Failed");
		}else{
			log.info("Refresh [Count=" + m_pAppList.size()+"] OK");
		}
		
		return bSuccess;
	}
	
	public void updateShortcutsSessionInfo(){
		_updateSessionInfo();
	}
	
	
	@Override
	protected void onSessionEvent(int iEventType){
		if(iEventType==MQCSessionListener.EVENT_CONNECTION){
			_updateIcons();
		}
	}
	
	/**
	 * Copy-on-write, so loops over it, including those by callers of getAppList, see a snapshot
	 * while a refresh updates it.
	 */
	private List<MQCShortcut> m_pAppList = new CopyOnWriteArrayList<MQCShortcut>();

	/**
	 * Gathers the app info of each shortcut in the session dashboard's list and passes them to the
	 * app manager.
	 */
	private void _updateIcons(){

		MQCSession pSession = getSession();

		List<MQCShortcut> pShortcutList = pSession.getDashboard().getAppList();

		ArrayList<MQCAppInfo> pAppList = new ArrayList<MQCAppInfo>();
		
		for(MQCShortcut pShortcut : pShortcutList){
			pAppList.add(pShortcut.getAppInfo());
		}

		pSession.getAppManager().updateAppList(pAppList);
	}
	
	private void _updateSessionInfo(){
		
		MQCSession pSession = getSession();
		
		if(pSession.isConnected()){
			
			List<MQCShortcut> pShortcutList = getAppList();
			
			// Every tool from getTool is reset before the second loop checks any remote session
			// through findTool.
			for(MQCShortcut pShortcut : pShortcutList){
				MQCAppInfo pAppInfo = pShortcut.getAppInfo();
				
				MQCTool pTool = pSession.getTool(pAppInfo);
				if(pTool!=null){
					pTool.resetSessionInfo();
				}
			}
			
			for(MQCShortcut pShortcut : pShortcutList){
				MQCAppInfo pAppInfo = pShortcut.getAppInfo();
				
				MQCTool pTool = pSession.findTool(pAppInfo);
				if(pTool!=null){
					boolean bRunning = pTool.checkRemoteSession(pShortcut);
					pShortcut.setRemoteSessionRunning(bRunning);
				
				}
			}
		}
	}
	
}
