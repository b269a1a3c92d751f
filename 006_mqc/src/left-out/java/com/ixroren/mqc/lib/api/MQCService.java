/*
 * Base for services that run over a connection. Subclasses handle incoming requests and data. The
 * base adds helpers that read the remote peer's CUID and username from the connection, and that
 * send data under the service's name.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.util.MQCPublicApi;

public abstract class MQCService extends MQCUtility implements MQCPublicApi
{
  public static final Integer STATUS_OK = 0;
  public static final Integer STATUS_UNKNOWN_ERROR = -1;
  public static final Integer STATUS_INVALID_REQUEST = -2;
  
  public MQCService()
  {
  }
  
  public abstract void onRequest(MQCGenericInfo request, MQCGenericInfo response);  
  protected abstract void onData(MQCGenericInfo data);  
  
  /**
   * Returns null when there is no connection.
   */
  public String getRemoteCUID()
  {
    MQCConnection con;
    
    String cuid = null;
    
    if((con = getConnection()) != null)
    {
      cuid = con.getRemoteInfo().getCUID();
    }
    
    return (cuid);
  }
  
  public String getRemoteUsername()
  {
    MQCConnection con;
    
    String username = null;
    
    if((con = getConnection()) != null)
    {
      username = con.getRemoteInfo().getUsername();
    }
    
    return (username);
  }
  
  public boolean sendData(MQCGenericInfo data)
  {
    // Only a return code of 0 counts as sent; any other code gives false.
    if(getConnection().sendServiceData(getName(), data, false) == 0)
      return (true);
    return (false);
  }
}
