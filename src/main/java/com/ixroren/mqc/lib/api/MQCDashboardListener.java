/*
 * Callback for dashboard events; EVENT_UPDATE is the only event type declared.
 */
package com.ixroren.mqc.lib.api;

public interface MQCDashboardListener {
	
	int EVENT_UPDATE = 0;
	
	public void onEvent(MQCDashboard pDashboard, int iEventType);
}
