/*
 * Holds one account's user, app and host counts, expiry, name, domain, type and partner id as a
 * plain data object. copyTo always copies the id. It copies every account field only when the
 * target is also an MQCAccountInfo.
 */
package com.ixroren.mqc.api.model.account;

import com.ixroren.mqc.api.model.MQCModelInfo;

public class MQCAccountInfo extends MQCModelInfo {
	
	//Account types
	public static final int TYPE_TRIAL = 1;
	/**
	 * setType does not check its argument against these values, so any int can be stored.
	 */
	public static final int TYPE_ACTIVE = 2;
	public static final int TYPE_INACTIVE = 3;
	
	//Properties
	public void setUserCount(int iCount){
		m_iUserCount = iCount;
	}
	public int getUserCount(){
		return m_iUserCount;
	}
	public void setAppCount(int iCount){
		m_iAppCount = iCount;
	}
	public int getAppCount(){
		return m_iAppCount;
	}
	public void setHostCount(int iCount){
		m_iHostCount = iCount;
	}
	public int getHostCount(){
		return m_iHostCount;
	}
	public void setExpiry(long lExpiry){
		m_lExpiry = lExpiry;
	}
	public long getExpiry(){
		return m_lExpiry;
	}
	public void setName(String strName){
		m_strName = strName;
	}
	public String getName(){
		return m_strName;
	}
	public void setDomain(String strDomain){
		m_strDomain = strDomain;
	}
	public String getDomain(){
		return m_strDomain;
	}
	public void setType(int iType){
		m_iType = iType;
	}
	public int getType(){
		return m_iType;
	}
	public void setPartnerId(String strId){
		m_strPartnerId = strId;
	}
	public String getPartnerId(){
		return m_strPartnerId;
	}
	
	/**
	 * Primitive fields are copied by value, while String fields share their references. A target
	 * of another MQCModelInfo type receives only the id.
	 */
	public void copyTo(MQCModelInfo pInfo){
		pInfo.setId(getId());
		
		if(pInfo instanceof MQCAccountInfo){
			//Cast and copy specialized attributes
			MQCAccountInfo pAccountInfo = (MQCAccountInfo)pInfo;
			pAccountInfo.setUserCount(getUserCount());
			pAccountInfo.setAppCount(getAppCount());
			pAccountInfo.setHostCount(getHostCount());
			pAccountInfo.setType(getType());
			pAccountInfo.setExpiry(getExpiry());
			pAccountInfo.setDomain(getDomain());
			pAccountInfo.setName(getName());
			pAccountInfo.setPartnerId(getPartnerId());
		}
	}
	
	private int m_iUserCount = 0;
	private int m_iAppCount = 0;
	private int m_iHostCount = 0;
	private long m_lExpiry = 0;
	private String m_strName = null;
	private String m_strDomain = null;
	/**
	 * Starts at 0, which matches none of the TYPE_ constants until setType is called.
	 */
	private int m_iType = 0;
	private String m_strPartnerId = null;
}
