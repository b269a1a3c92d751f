/*
 * Data object for one user: a lowercase username, display name, email, password, a numeric type
 * read as admin when positive, and a status. copyTo copies the id, and for an MQCUserInfo target
 * every field except the password.
 */
package com.ixroren.mqc.api.model.user;

import com.ixroren.mqc.api.model.MQCModelInfo;
import com.ixroren.mqc.util.MQCStringUtil;

public class MQCUserInfo extends MQCModelInfo {
	
	//Statuses
	public static final int STATUS_ENABLED = 0;
	public static final int STATUS_DISABLED = 1;
	public static final int STATUS_GRACE = 2;
	
	//Properties
	public void setStatus(int iStatus){
		m_iStatus = iStatus;
	}
	public int getStatus(){
		return m_iStatus;
	}
	public boolean isEnabled(){
		return(m_iStatus == STATUS_ENABLED);
	}
	public boolean isUser(String strUsername){
		return MQCStringUtil.compareStringsNoCase(strUsername, getUsername());
	}
	//set username to given value, forced to lowercase
	public void setUsername(String strUsername){
		// A null username stays null rather than being lowercased, which would throw. "Bob" is
		// stored as "bob".
		if(strUsername != null){
			m_strUsername = strUsername.toLowerCase();
		}
		else{
			m_strUsername = null;
		}
	}
	public String getUsername(){
		return m_strUsername;
	}
	public void setName(String strName){
		m_strName = strName;
	}
	public String getName(){
		return m_strName;
	}
	public void setEmail(String strEmail){
		m_strEmail = strEmail;
	}
	public String getEmail(){
		return m_strEmail;
	}
	public void setPassword(String strPassword){
		m_strPassword = strPassword;
	}
	public String getPassword(){
		return m_strPassword;
	}
	public void setAdmin(boolean bAdmin){
		// This overwrites the type with 1 or 0, so any other type value is lost. getAdmin is true
		// for any type above 0, so a type of 2 also reads as admin.
		m_iType = bAdmin?1:0;
	}
	public boolean getAdmin(){
		return (m_iType > 0);
	}
	public void setType(int iType){
		m_iType = iType;
	}
	public int getType(){
		return m_iType;
	}
	
	/**
	 * The password is deliberately left uncopied, so the target keeps whatever password it already
	 * had.
	 */
	public void copyTo(MQCModelInfo pInfo){
		pInfo.setId(getId());
		
		if(pInfo instanceof MQCUserInfo){
			//Cast and copy specialized attributes
			MQCUserInfo pUserInfo = (MQCUserInfo)pInfo;
			pUserInfo.setUsername(getUsername());
			pUserInfo.setName(getName());
			pUserInfo.setEmail(getEmail());
			pUserInfo.setType(getType());
			pUserInfo.setStatus(getStatus());
		}
	}
	
	private String m_strUsername = null;
	private String m_strName = null;
	private String m_strEmail = null;
	private String m_strPassword = null;
	private int m_iType = 0;
	/**
	 * The default of 0 equals STATUS_ENABLED, so a new object reports isEnabled as true.
	 */
	private int m_iStatus = 0;
}
