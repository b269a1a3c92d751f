package com.ixroren.mqc.model.transport;

import com.ixroren.mqc.util.MQCPublicApi;

/**
 * Events of a socket session.
 */
public interface MQCTransportSocketSessionListener extends MQCPublicApi {

	public void onSessionStatusChange();

	public void onAccountInfoChange();

	public void onSessionSocketAvailable();
}
