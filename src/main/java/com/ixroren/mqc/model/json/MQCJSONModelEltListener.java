/*
 * Callback receiving the element whose data has just been updated.
 */
package com.ixroren.mqc.model.json;

import com.ixroren.mqc.util.MQCPublicApi;

public interface MQCJSONModelEltListener extends MQCPublicApi
{
    public void onJSONModelEltDataUpdated(MQCJSONModelElt source);

}
