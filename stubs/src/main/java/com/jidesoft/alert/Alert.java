// Stand-in for com.jidesoft.alert.Alert (commercial JIDE): a toast popup, here the open-source
// JidePopup of jide-oss plus the two setters the callers use; it shows without animation.
package com.jidesoft.alert;

import com.jidesoft.animation.CustomAnimation;
import com.jidesoft.popup.JidePopup;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

public class Alert extends JidePopup
{
	private boolean m_bAlwaysOnTop = false;

	public void setAlwaysOnTop(boolean bAlwaysOnTop)
	{
		m_bAlwaysOnTop = bAlwaysOnTop;
	}

	public void setShowAnimation(CustomAnimation pAnimation)
	{
	}

	@Override public void showPopup(int iPosition, Component pOwner)
	{
		super.showPopup(iPosition, pOwner);
		Window pWindow = SwingUtilities.getWindowAncestor(getContentPane());
		if (pWindow != null) pWindow.setAlwaysOnTop(m_bAlwaysOnTop);
	}
}
