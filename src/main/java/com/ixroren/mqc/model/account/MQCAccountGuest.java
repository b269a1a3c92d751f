/*
 * Wraps one guest of an account as a JSON model item whose details live in an info object created
 * with it.
 */
package com.ixroren.mqc.model.account;

import com.ixroren.mqc.model.json.MQCJSONModelItem;

public class MQCAccountGuest
extends MQCJSONModelItem {
    
    private MQCAccountGuestInfo info = new MQCAccountGuestInfo();
    
    public MQCAccountGuest() {
        super();
    }
    
    public MQCAccountGuestInfo getInfo() {
        return this.info;
    }
    
}
