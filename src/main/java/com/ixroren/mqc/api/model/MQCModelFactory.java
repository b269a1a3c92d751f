package com.ixroren.mqc.api.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps instances of model objects based on name (used internally)
 */
public abstract class MQCModelFactory {

	/**
	 * put into factory
	 */
	public void addModel(MQCModel pModel){
		// Names are stored upper-cased, so lookups ignore case; adding a second model with the
		// same name replaces the first.
		m_pModelMap.put(pModel.getName().toUpperCase(), pModel);
	}
	/**
	 * get from factory
	 */
	public MQCModel getModel(String strName){
		// Returns null for an unknown name; a null name throws NullPointerException.
		return m_pModelMap.get(strName.toUpperCase());
	}

	/**
	 * maps of models
	 */
	private Map<String, MQCModel> m_pModelMap = new ConcurrentHashMap<String, MQCModel>();	
}
