package com.ixroren.mqc.client.ui.spaces.task;

import com.ixroren.mqc.service.space.MQCSpaceConsumer;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;

/**
* Implements a task for creating a workspace on a server.
* 
*/

public final class CreateSpaceTask extends SpaceTask
{
	/**
	* Initializes a newly created object.
	*/
	
	public CreateSpaceTask()
	{
		super();
		
		// Set task progress text.
		
		setLabel(MQCUILocale.getString("MSG.SPACE.CREATE"));
		
		// Set error title.
		
		setTitle(MQCUILocale.getString("TITLE.SPACE.CREATE"));
	}
	
	/**
	 * Passes the consumer's createSpace result back unchanged. This call is the only behaviour
	 * this task adds beyond its label and title.
	 */
	@Override
	protected final boolean runOperation(MQCSpaceConsumer consumer, MQCSpaceInfo space)
	{
		return consumer.createSpace(space);
	}
}
