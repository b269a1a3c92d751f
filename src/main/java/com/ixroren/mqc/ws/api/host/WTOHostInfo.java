package com.ixroren.mqc.ws.api.host;

/**
 * A host of an MQC account (cuid, name, os, version, location); no code reads its fields.
 */
public class WTOHostInfo {
}
