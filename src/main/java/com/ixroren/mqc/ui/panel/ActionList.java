package com.ixroren.mqc.ui.panel;

import com.jidesoft.list.JideList;

public final class ActionList extends JideList {
	
	Activatable listener = null;
	
	public ActionList()
	{
		super();	
		
		setSelectionMode(0);		
		addMouseMotionListener(new CursorHandler(this));
		addMouseListener(new DoubleClickHandler(this));
	}
	
		
	public final void setListener(Activatable listener)
	{
		this.listener = listener;
	}	

}
