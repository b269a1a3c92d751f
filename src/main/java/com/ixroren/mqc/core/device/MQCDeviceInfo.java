/*
 * Holds the descriptive fields of a device (identifier, name, type, system name and version, and a
 * numeric address) as plain getters and setters. Only the UUID setter alters its input, cutting it
 * through checkUUID.
 */
package com.ixroren.mqc.core.device;

import com.ixroren.mqc.util.MQCPublicApi;

public class MQCDeviceInfo implements
	MQCPublicApi
{
	/// static public:
	
	// Truncates the UUID to at most 32 characters
	static public String checkUUID(String strUUID)
	{
		if(strUUID != null){
			if(strUUID.length() > 32){
				// Example: a 36-character dashed UUID keeps its first 32 characters; a
				// 32-character one or null passes through unchanged.
				strUUID = strUUID.substring(0, 32);
			}
		}
		return strUUID;
	}
	
	/// variable
	private String m_strUUID = null;
	private String m_strName = null;
	private String m_strType = null;
	private String m_strSystemName = null;
	private String m_strSystemVersion = null;
	/**
	 * Stays 0 unless setIPAddress is called; the default device implementation's getDeviceInfo
	 * never sets it.
	 */
	private long m_lIPAddress = 0;
	
	/// access:
	public String getUUID()
	{
		return m_strUUID;
	}
	
	public void setUUID(String strUUID)
	{
		m_strUUID = checkUUID(strUUID);
	}
	
	public String getName()
	{
		return m_strName;
	}
	
	public void setName(String strName)
	{
		m_strName = strName;
	}

	public String getType()
	{
		return m_strType;
	}
	
	public void setType(String strType)
	{
		m_strType = strType;
	}

	public String getSystemName()
	{
		return m_strSystemName;
	}
	
	public void setSystemName(String strName)
	{
		m_strSystemName = strName;
	}
	
	public String getSystemVersion()
	{
		return m_strSystemVersion;
	}
	
	public void setSystemVersion(String strVersion)
	{
		m_strSystemVersion = strVersion;
	}

	public long getIPAddress()
	{
		return m_lIPAddress;
	}
	
	public void setIPAddress(long lAddress)
	{
		m_lIPAddress = lAddress;
	}
}
