/*
 * Callback interface that receives an MQCSocket plus one of three integer event codes: opened,
 * data available or closed.
 */
package com.ixroren.mqc.core.net;

import com.ixroren.mqc.util.MQCPublicApi;

public interface MQCSocketDelegate extends MQCPublicApi {
	int MQCSocketEventOpened = 1;
	int MQCSocketEventDataAvailable = 2;
	int MQCSocketEventClosed = 3;

	void socketEvent(MQCSocket pSocket, int iEvent);
}
