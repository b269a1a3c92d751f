package com.ixroren.mqc.ws.api.account.app;

/**
 * A user allowed to use an app (username); no code reads its fields.
 */
public class WTOAppPermission {
}
