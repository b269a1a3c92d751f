/*
 * A single-selection list that installs cursor and double-click mouse handlers on itself and holds
 * one Activatable listener set through setListener.
 */
package com.ixroren.mqc.ui.panel;

import com.jidesoft.list.JideList;

import javax.swing.ListSelectionModel;

public final class ActionList extends JideList {
	
	Activatable listener = null;
	
	public ActionList()
	{
		super();	
		
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		
		addMouseMotionListener(new CursorHandler(this));
		addMouseListener(new DoubleClickHandler(this));
	}
	
		
	public final void setListener(Activatable listener)
	{
		this.listener = listener;
	}	

}
