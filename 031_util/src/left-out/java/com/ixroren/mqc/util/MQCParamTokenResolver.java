/*
 * A case-insensitive name/value store. It resolves a token by lower-casing the name and returning
 * the stored value, or an empty string when nothing is stored.
 */
package com.ixroren.mqc.util;

import java.util.Properties;

public class MQCParamTokenResolver implements MQCTokenResolver
{
	private final Properties	m_pParamList	= new Properties();

	public void setParameter(String strName, final String strValue)
	{
		strName	= strName.toLowerCase();
		// A null value is ignored, so an existing entry keeps its old value instead of being
		// removed.
		if (strValue != null)
		{
			m_pParamList.setProperty(strName, strValue);
		}
	}

	public String getParameter(String strName)
	{
		strName	= strName.toLowerCase();

		return m_pParamList.getProperty(strName);
	}

	@Override
	public String resolveToken(String tokenName)
	{
		// An unknown token resolves to "" rather than null.
		String strValue	= "";
		String strParamValue = getParameter(tokenName);

		if (strParamValue != null)
		{
			strValue= strParamValue;
		}

		return strValue;
	}
}
