/*
 * Base for the records a model holds: each carries a string id, and subclasses implement copyTo so
 * that updateInfoList can refresh an existing record in place.
 */
package com.ixroren.mqc.api.model;

import com.ixroren.mqc.util.MQCPublicApi;

public abstract class MQCModelInfo implements MQCPublicApi {


    private String id = null;


    public MQCModelInfo() {
    }


    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }


    public abstract void copyTo(MQCModelInfo destinationInfo);

}
