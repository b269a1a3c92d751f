/*
 * Abstract account model named "Account" that holds a single account record, exposed through
 * getInfo; subclasses supply onRefresh.
 */
package com.ixroren.mqc.api.model.account;

import com.ixroren.mqc.api.model.MQCModel;

public abstract class MQCAccountModel extends MQCModel {

    private MQCAccountInfo info = new MQCAccountInfo();


    @Override
    public String getName() {
        return "Account";
    }


    public MQCAccountInfo getInfo() {
        return this.info;
    }


}
