/*
 * Builds and shows the administration menu dialog on a given frame, and holds the session whose
 * account decides admin rights. showDialog stores the frame before it constructs MainMenuPanel,
 * which reads the frame back through getFrame to wire its actions. The dialog title and all the
 * panel's texts come through localize from one resource bundle.
 */
package com.ixroren.mqc.client.ui.menu;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.util.MQCFrame;
import com.ixroren.mqc.util.MQCLocale;

public final class AdminDialogHelper 
{
	private MQCSession session = null;
	private MQCFrame frame = null;

	private MQCLocale locale = null;
//********************************************************** Constructor
	public AdminDialogHelper()
	{
		locale =  new MQCLocale();
		// The bundle is resolved relative to this class, and every key passed to localize is
		// looked up in it.
		locale.setBundle(this.getClass(), "com.ixroren.mqc.ui.locale.helper");
	}
	
//********************************************************** showDialog
	public final void showDialog(final MQCFrame f)
	{
		// This must be set before the panel is created, because each card's action takes the frame
		// from getFrame during construction.
		frame = f;
		MainMenuPanel menu = new MainMenuPanel(this);
		f.getPanel().showCustomDialog(menu, localize("TITLE"));
	}
//********************************************************** getFrame
	public final MQCFrame getFrame()
	{
		return frame;
	}
	
//********************************************************** localize
	public final String localize(final String rid) 
	{
		return locale.getString(rid);
	}

//********************************************************** setSession
	public final void setSession(final MQCSession s)
	{
		this.session = s;
	}

//********************************************************** getSession
	public final MQCSession getSession()
	{
		return session;
	}

//********************************************************** isAdmin
	public final boolean isAdmin()
	{
		boolean isAdmin = false;
		
		// With no session the result stays false; with one, it comes from the account's user info.
		if (session != null)
		{
			isAdmin = session.getAccount().getUserInfo().getAdmin();
		}
		
		return isAdmin;
	}
	
	
}
