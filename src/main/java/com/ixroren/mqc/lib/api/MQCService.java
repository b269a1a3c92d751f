/*
 * Base for named services that run over a connection: subclasses answer incoming requests by
 * filling the given response and receive pushed data through onData. sendData pushes data the
 * other way through the connection, under the service's name. The remote-identity helpers read the
 * peer's CUID and username from the connection and return null when there is no connection.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.util.MQCPublicApi;

public abstract class MQCService extends MQCUtility implements MQCPublicApi {

   /**
    * Codes compared against the result of sendServiceData; only STATUS_OK counts as success.
    */
   public static final Integer STATUS_OK = 0;
   public static final Integer STATUS_UNKNOWN_ERROR = -1;
   public static final Integer STATUS_INVALID_REQUEST = -2;

///////////////////////////////////////////////////////////
   public abstract void onRequest(MQCGenericInfo pRequest, MQCGenericInfo pResponse);

   ///////////////////////////////////////////////////////////
   protected abstract void onData(MQCGenericInfo pData);


///////////////////////////////////////////////////////////
   public String getRemoteCUID() {
      String strCUID = null;
      MQCConnection pConnection = getConnection();
      if (pConnection != null) {
         strCUID = pConnection.getRemoteInfo().getCUID();
      }
      return strCUID;
   }

   ///////////////////////////////////////////////////////////
   public String getRemoteUsername() {
      String strUsername = null;
      MQCConnection pConnection = getConnection();
      if (pConnection != null) {
         strUsername = pConnection.getRemoteInfo().getUsername();
      }
      return strUsername;
   }

   ///////////////////////////////////////////////////////////
   public boolean sendData(MQCGenericInfo pData) {
      // Any status other than STATUS_OK, such as STATUS_INVALID_REQUEST (-2), gives false.
      return getConnection().sendServiceData(getName(), pData, false) == STATUS_OK ? true : false;
   }

}
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
