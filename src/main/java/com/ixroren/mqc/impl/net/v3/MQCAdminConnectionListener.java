/*
 * Receives admin connection events as one of three integer codes: account change, connection
 * created, or status change.
 */
package com.ixroren.mqc.impl.net.v3;

/**
 * Admin Connection Listener
 */
public interface MQCAdminConnectionListener 
{
    public final static int EVENT_TYPE_ACCOUNT = 0;
    public final static int EVENT_TYPE_CONNECTIONS = 1;
    public final static int EVENT_TYPE_STATUS = 2;
	
	public void onAdminEvent(int iEventType);
}
