package com.ixroren.mqc.api.model;

import com.ixroren.mqc.impl.model.MQCModelInfoListUtil;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * Base model implementation
 */
public abstract class MQCModel implements MQCPublicApi {

	private static final Logger log = Logger.getLogger("com.ixroren.mqc.lib.Model");
	
	/**
	 * Refresh this model
	 */
	public boolean refresh(){
		long lms = System.currentTimeMillis();
		log.finer("Refresh Model '" + this.getName() + "'...");
		
		boolean bSuccess = onRefresh();
		long lElapsed = System.currentTimeMillis() - lms;

		if(bSuccess){
			m_bValid = true;
			log.fine("Refresh Model '" + this.getName() + "' [" + lElapsed + " ms] OK");
		}
		else{
			log.fine("Refresh Model '" + this.getName() + "' [" + lElapsed + " ms] Failed.");
		}
		
		//Fire on model-refresh
		fireOnRefresh();

		return bSuccess;
	}
	
	public void addListener(MQCModelListener pListener){
		if(!m_pListenerList.contains(pListener)){
			m_pListenerList.add(pListener);
		}
	}
	public void removeListener(MQCModelListener pListener){
		m_pListenerList.remove(pListener);
	}
	
	/**
	 * Models may be invalidated outside of normal refresh flow
	 */
	private boolean m_bValid = false;
	public void invalidate(){
		m_bValid = false;
	}
	public boolean isValid(){
		return m_bValid;
	}
	
	/**
	 * Low-level support utility to update list store
	 * @param pOldList set of old items (from previous query)
	 * @param pNewList set of new items (from current query)
	 */
	public void updateInfoList(List pOldList, List pNewList){
		MQCModelInfoListUtil.updateList(pOldList, pNewList);
	}
	
	/**
	 * refresh method that provides unique implementation for model
	 */
	protected abstract boolean onRefresh();
	public abstract String getName();
	
	/**
	 * internal event manager
	 */
	private List<MQCModelListener> m_pListenerList = new CopyOnWriteArrayList<MQCModelListener>();
	private void fireOnRefresh(){
		for(MQCModelListener pListener : m_pListenerList){
			pListener.onModelRefresh(this);
		}		
	}
}
