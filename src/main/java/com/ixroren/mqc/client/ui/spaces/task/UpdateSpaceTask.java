package com.ixroren.mqc.client.ui.spaces.task;

import com.ixroren.mqc.service.space.MQCSpaceConsumer;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;

/**
* Implements a task for updating a workspace on a server.
* 
*/

public final class UpdateSpaceTask extends SpaceTask
{
	/**
	* Initializes a newly created object.
	*/
	
	public UpdateSpaceTask()
	{
		super();
		
		// Set task progress text.
		
		setLabel(MQCUILocale.getString("MSG.SPACE.UPDATE"));
		
		// Set error title.
		
		setTitle(MQCUILocale.getString("TITLE.SPACE.UPDATE"));
	}
	
	/**
	 * Passes the consumer's updateSpace result back unchanged. This call is the only behaviour
	 * this task adds beyond its label and title.
	 */
	@Override
	protected final boolean runOperation(MQCSpaceConsumer consumer, MQCSpaceInfo space)
	{
		return consumer.updateSpace(space);
	}
}
