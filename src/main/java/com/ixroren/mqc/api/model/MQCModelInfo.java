package com.ixroren.mqc.api.model;

import com.ixroren.mqc.util.MQCPublicApi;

/**
 * Base methods for support of simple data transfer object
 * (underlying implementation may differ dynamically but
 * this interface provides an efficient detachable copy of data)
 */
public abstract class MQCModelInfo implements MQCPublicApi {

	/**
	 * The id starts as null until set; every copyTo implementation should carry it over.
	 */
	public void setId(String strId){
		m_strId = strId;
	}
	public String getId(){
		return m_strId;
	}

	/**
	 * concrete implementation must provide a copy of this object
	 */
	public abstract void copyTo(MQCModelInfo pInfo);

	/**
	 * unique identifier of record
	 */
	private String m_strId = null;

}
