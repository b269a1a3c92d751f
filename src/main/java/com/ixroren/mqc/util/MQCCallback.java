/*
 * Interface that receives an MQCResult through its single onResult method.
 */
package com.ixroren.mqc.util;

public interface MQCCallback extends MQCPublicApi
{
    public void onResult(MQCResult result);
}
