package com.ixroren.mqc.api.service;

import com.ixroren.mqc.api.net.MQCNetUtility;

/**
 * Abstract representation of a MQC-Global-Service.
 *
 */
public abstract class MQCService extends MQCNetUtility {

}
