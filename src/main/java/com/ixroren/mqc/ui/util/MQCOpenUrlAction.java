package com.ixroren.mqc.ui.util;

import java.awt.Desktop;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

/**
 * Opens a web page in the desktop's browser. Where the desktop has no
 * browser, the address is logged.
 */
public class MQCOpenUrlAction extends MQCAction
{
	private static final Logger log = Logger.getLogger("com.ixroren.mqc.ui.MQCOpenUrlAction");

	private URL m_pUrl = null;

	public void setUrl(String strUrl)
	{
		try
		{
			m_pUrl = new URL(strUrl);
		}
		catch (MalformedURLException e)
		{
			log.warning("Invalid URL [Url='" + strUrl + "']");
			m_pUrl = null;
		}
	}

	public void setUrl(URL pUrl)
	{
		m_pUrl = pUrl;
	}

	@Override public void onAction()
	{
		if (m_pUrl == null)
		{
			return;
		}

		try
		{
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			{
				Desktop.getDesktop().browse(m_pUrl.toURI());
				return;
			}
		}
		catch (Throwable t)
		{
			log.warning("Browse failed [Url='" + m_pUrl + "']: " + t.getMessage());
		}
		log.info("Open URL [Url='" + m_pUrl + "']");
	}
}
