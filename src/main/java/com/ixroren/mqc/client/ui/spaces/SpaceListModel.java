/*
 * Fills a Swing list model with space entries, pairing each space listed by a host of the session
 * with that host. The session sits in a private field, and reload reads it, so a null session
 * leaves the list untouched. Connections come from the session by host CUID. A host without a
 * connection, or whose listing returns null, adds no space entries.
 */
package com.ixroren.mqc.client.ui.spaces;

import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.service.space.MQCSpaceConsumer;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;

import java.util.List;

import javax.swing.DefaultListModel;

public final class SpaceListModel extends DefaultListModel
{
	private MQCSession session = null;
	
	private void setSession(MQCSession session)
	{
		this.session = session;
	}
	
	@SuppressWarnings("unused")
	private MQCSession getSession()
	{
		return session;
	}
	
	@SuppressWarnings("unused")
	private void reload()
	{
		MQCSession app;
		
		app = session;
		
		if (app == null)
			return;
		
		// Clearing before the host loop makes a reload replace the list rather than append to it.
		this.clear();
		
		List<MQCHostInfo> list;
		
		list = app.getHostManager().getHostList();
		
		List<MQCSpaceInfo> spaces;
		
		for(MQCHostInfo host : list)
		{
			// Load spaces from host.
			
			MQCConnection connection;
			
			connection = app.getConnection(host.getCUID());
			
			if (connection != null)
			{
				MQCSpaceConsumer consumer;
				
				consumer = new MQCSpaceConsumer(connection);
				
				spaces = consumer.listSpaces();
				
				if (spaces != null)
				{
					for(MQCSpaceInfo space : spaces)
					{
						SpaceEntry entry;
						
						entry = new SpaceEntry();
						entry.setSpace(space);
						entry.setHost(host);
						
						addElement(entry);
					}
				}
			}
			
			// A placeholder entry is added for every host.
			
			SpaceEntry entry;
			
			entry = new SpaceEntry();
			
			MQCSpaceInfo space;
			
			space = new MQCSpaceInfo();
			space.setName("Hello");
			
			entry.setSpace(space);
			entry.setHost(host);
			
			addElement(entry);
		}
	}
}
