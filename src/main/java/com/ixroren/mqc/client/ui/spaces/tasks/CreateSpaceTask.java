/*
 * Creates a space: the constructor sets the localized progress message and title, and runOperation
 * passes the space info to the consumer's createSpace.
 */
package com.ixroren.mqc.client.ui.spaces.tasks;

import com.ixroren.mqc.service.space.MQCSpaceConsumer;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;

public final class CreateSpaceTask extends SpaceTask
{
    public CreateSpaceTask()
    {
        setMessage(MQCUILocale.getString("MSG.SPACE.CREATE"));
        
        setTitle(MQCUILocale.getString("TITLE.SPACE.CREATE"));
    }

    /**
     * Returns the consumer's boolean result unchanged to SpaceTask.
     */
    @Override
    protected boolean runOperation(MQCSpaceConsumer consumer, MQCSpaceInfo info)
    {
        return consumer.createSpace(info);
    }
}
