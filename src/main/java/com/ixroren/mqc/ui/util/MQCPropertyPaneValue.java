/*
 * Holds a label and value pair whose text form is the label, while equality is decided by the
 * value alone, matched against another pair's value or the text of any other object.
 */
package com.ixroren.mqc.ui.util;

import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCStringUtil;

public class MQCPropertyPaneValue implements MQCPublicApi
{
	//////////////
	// MEMBERS //
	/////////////

	private String m_strLabel = null;
	private String m_strValue = null;
	
	////////////////////
	// CONSTRUCTORS //
	//////////////////
	
	public MQCPropertyPaneValue(String strLabel, String strValue)
	{
		m_strLabel = strLabel;
		m_strValue = strValue;
	}
	
	public String getLabel() 
	{
		return m_strLabel;
	}

	public String getValue() 
	{
		return m_strValue;
	}
	
	@Override
	public String toString() 
	{
		// Concatenating with "" turns a null label into the text "null".
		return "" + getLabel();
	}
	
	@Override
	public boolean equals(Object obj) 
	{
		String strId = null;
	
		if (obj instanceof MQCPropertyPaneValue)
		{
			strId = ((MQCPropertyPaneValue)obj).getValue();
		}
		else
		{
			// Any non-pair argument is compared by its string form, so null becomes "null".
			strId = "" + obj;
		}
		
		return MQCStringUtil.compareStringsNoCase(strId,getValue());
	}
}
