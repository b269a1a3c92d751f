/*
 * Callback contract for session observers: onSessionEvent reports event ids such as EVENT_STATUS
 * or EVENT_CONNECTION, and onServiceNotification passes data from a named service.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.util.MQCPublicApi;

public interface MQCSessionListener extends MQCPublicApi {

    // Possible session events
    public static final int EVENT_STATUS = 1;
    public static final int EVENT_CONNECTION = 3;

    // Possible session status
    public static final int STATUS_SIGNED_OUT = 0;
    /**
     * Status values passed to MQCSession.setStatus, for example by the admin connection delegate
     * when its connection closes.
     */
    public static final int STATUS_OFFLINE = 1;
    public static final int STATUS_CONNECTING = 2;
    public static final int STATUS_ONLINE = 3;

    public void onSessionEvent(MQCSession session, int eventId);

    public void onServiceNotification(String serviceName, MQCGenericInfo data);
}
