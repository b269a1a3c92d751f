/*
 * Deletes a space: the constructor sets the localized message and the same removal title the
 * spaces listener uses, and runOperation calls the consumer's deleteSpace.
 */
package com.ixroren.mqc.client.ui.spaces.tasks;

import com.ixroren.mqc.service.space.MQCSpaceConsumer;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;

public final class DeleteSpaceTask extends SpaceTask
{
    public DeleteSpaceTask()
    {
        setMessage(MQCUILocale.getString("MSG.SPACE.DELETE"));
        
        setTitle(MQCUILocale.getString("TITLE.SPACE.REMOVE"));
    }

    /**
     * Returns the consumer's boolean result unchanged to SpaceTask.
     */
    @Override
    protected boolean runOperation(MQCSpaceConsumer consumer, MQCSpaceInfo info)
    {
        return consumer.deleteSpace(info);
    }
}
