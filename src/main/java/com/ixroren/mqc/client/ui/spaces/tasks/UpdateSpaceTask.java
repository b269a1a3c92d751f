/*
 * Updates a space: the constructor sets the localized progress message and title, and runOperation
 * passes the space info to the consumer's updateSpace.
 */
package com.ixroren.mqc.client.ui.spaces.tasks;

import com.ixroren.mqc.service.space.MQCSpaceConsumer;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;

public final class UpdateSpaceTask extends SpaceTask
{
    public UpdateSpaceTask()
    {
        setMessage(MQCUILocale.getString("MSG.SPACE.UPDATE"));
        
        setTitle(MQCUILocale.getString("TITLE.SPACE.UPDATE"));
    }

    /**
     * Returns the consumer's boolean result unchanged to SpaceTask.
     */
    @Override
    protected boolean runOperation(MQCSpaceConsumer consumer, MQCSpaceInfo info)
    {
        return consumer.updateSpace(info);
    }
}
