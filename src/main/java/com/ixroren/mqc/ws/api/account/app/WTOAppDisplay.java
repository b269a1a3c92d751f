package com.ixroren.mqc.ws.api.account.app;

/**
 * How an app is shown (title, label, description, version); no code reads its fields.
 */
public class WTOAppDisplay {
}
