package com.ixroren.mqc.client.ui.spaces;

import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;

/**
* Represents an entry in the SpacesPanel table.
* 
*/

public final class SpaceEntry
{
	private MQCSpaceInfo space;
	
	/**
	* Sets space information to this entry.
	*/
	
	public final void setSpace(MQCSpaceInfo space)
	{
		this.space = space;
	}
	
	/**
	* Returns the space information.
	*/
	
	public final MQCSpaceInfo getSpace()
	{
		return this.space;
	}
	
	private MQCHostInfo host;
	
	/**
	* Sets host information to this entry.
	*/
	
	public final void setHost(MQCHostInfo host)
	{
		this.host = host;
	}
	
	/**
	* Returns the host information.
	*/
	
	public final MQCHostInfo getHost()
	{
		return this.host;
	}
	
	/**
	 * Both fields start null and stay null until set, so either getter can return null for an
	 * entry not yet filled in.
	 */
	public SpaceEntry()
	{
		space = null;
		host = null;
	}
}
