/*
 * Wraps a single ResourceBundle, chosen by a lower-cased base name for the default locale and the
 * given class's loader, and looks strings up by upper-cased key. A lookup strips one leading and
 * one trailing double quote. It falls back to the default when no bundle is set, the key is
 * missing, or the value is empty.
 */
package com.ixroren.mqc.util;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

public class MQCLocale
{
	private static final Logger log	= Logger.getLogger("com.ixroren.mqc.util.Locale");

	private ResourceBundle m_pBundle	= null;
	private String m_strName	= null;

	public boolean hasBundle()
	{
		return (m_pBundle != null);
	}

	public void setBundle(final Class pClass, String strName)
	{
		strName = strName.toLowerCase();

		try
		{
			// If loading fails, the previously set bundle and name stay in place and the failure
			// is only logged.
			m_pBundle = ResourceBundle.getBundle(strName, Locale.getDefault(), pClass.getClassLoader());
			m_strName = strName;
		}
		catch (Throwable t)
		{
			log.info("Invalid Bundle [Name=" + strName + ", class=" + pClass.getName() + "]");
		}
	}

	public String getString(final String strName)
	{
		return getString(strName, null);
	}

	public String getString(String strName, final String strDefault)
	{
		String	str	= strDefault;
		// Example: the key "title" is looked up as "TITLE".
		strName = strName.toUpperCase();

		ResourceBundle pBundle = m_pBundle;

		if (pBundle != null)
		{
			try
			{
				String strValue = pBundle.getString(strName);
				if (strValue != null)
				{
					if (strValue.length() > 0)
					{
						// Example: "\"Hello\"" becomes Hello. A value with only a closing quote
						// loses just that quote.
						if (strValue.charAt(0) == '"')
						{
							strValue = strValue.substring(1);
						}

						if (strValue.charAt(strValue.length() - 1) == '"')
						{
							strValue = strValue.substring(0, strValue.length() - 1);
						}

						str	= strValue;
					}
				}
			}
			catch (Throwable t)
			{
				// A missing key is logged and the default is returned.
				log.info("String [Locale=" + m_strName + ", Name=" + strName + "] Not Found: " + t.getMessage());
			}
		}

		return str;
	}
}
