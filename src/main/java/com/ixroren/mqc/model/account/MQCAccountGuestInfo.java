/*
 * Guest details with no fields beyond those inherited from the entity info base.
 */
package com.ixroren.mqc.model.account;

import com.ixroren.mqc.model.ws.MQCJSONModelEntityInfo;

public class MQCAccountGuestInfo
extends MQCJSONModelEntityInfo {
    
    public MQCAccountGuestInfo() {
        super();
    }
    
}
