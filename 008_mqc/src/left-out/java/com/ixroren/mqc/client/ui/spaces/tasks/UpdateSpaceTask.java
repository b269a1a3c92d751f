package com.ixroren.mqc.client.ui.spaces.tasks;

import com.ixroren.mqc.service.space.MQCSpaceConsumer;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.messages.Messages;

public final class UpdateSpaceTask extends SpaceTask
{
    public UpdateSpaceTask()
    {
        setMessage(Messages.getString("MSG.SPACE.UPDATE"));
        
        setTitle(Messages.getString("TITLE.SPACE.UPDATE"));
    }

    @Override
    protected boolean runOperation(MQCSpaceConsumer consumer, MQCSpaceInfo info)
    {
        return consumer.updateSpace(info);
    }
}
