package com.ixroren.mqc.ws.api.account.app;

/**
 * A parameter of an app (name, value); no code reads its fields.
 */
public class WTOAppParam {
}
