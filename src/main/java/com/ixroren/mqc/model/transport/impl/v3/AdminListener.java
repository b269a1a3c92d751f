/*
 * Callback contract for admin-connection status changes and numbered events, with the event type
 * codes as constants.
 */
package com.ixroren.mqc.model.transport.impl.v3;

public interface AdminListener
{
    int EVENT_ACK_REQUEST              = 1;
    int EVENT_ACCOUNT_INFO             = 2;
    int EVENT_FETCH_MESSAGES           = 3;
    int EVENT_PENDING_DATA_CONNECTION  = 4;

    void onStatusChange();

    void onEvent(int type);
}
