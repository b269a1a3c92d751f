/*
 * Callback that receives a connection's open, connect-attempt and close events.
 */
package com.ixroren.mqc.lib.api;

public interface MQCConnectionListener {

  void onConnectionEvent(MQCConnection pConnection);
}
