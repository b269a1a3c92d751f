/*
 * Implements MQCPublicApi with an executeCommand method that returns null for any command given.
 */
package com.ixroren.mqc.client;

import com.ixroren.mqc.util.MQCPublicApi;

import org.json.simple.JSONObject;

public class MQCClientCommandHandler implements MQCPublicApi {
   
   public JSONObject executeCommand(JSONObject command) {
      return null;
   }

}
