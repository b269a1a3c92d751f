package com.ixroren.mqc.client.ui.spaces.task;

import com.ixroren.mqc.service.space.MQCSpaceConsumer;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;

/**
* Implements a task for deleting a workspace from a server.
* 
*/

public final class DeleteSpaceTask extends SpaceTask
{
	/**
	* Initializes a newly created object.
	*/
	
	public DeleteSpaceTask()
	{
		super();
		
		// Set task progress text.
		
		setLabel(MQCUILocale.getString("MSG.SPACE.DELETE"));
		
		// Set error title.
		
		setTitle(MQCUILocale.getString("TITLE.SPACE.REMOVE"));
	}
	
	/**
	 * Passes the consumer's deleteSpace result back unchanged. The error title comes from the
	 * REMOVE key, while the label uses DELETE.
	 */
	@Override
	protected final boolean runOperation(MQCSpaceConsumer consumer, MQCSpaceInfo space)
	{
		return consumer.deleteSpace(space);
	}
}
