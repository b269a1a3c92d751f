/*
 * Keeps the list of hosts reported by the network client and marks the hosts that have a
 * connection in the session. A refresh asks the client for hosts, merges the answer into hostList,
 * and sets the error. Session events then walk hostList and update statuses, and getHostInfo finds
 * a host by CUID.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.lib.net.WebServiceClient;
import com.ixroren.mqc.util.ListMerger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public class MQCHostManager extends MQCManager
{
  private static final Logger logger = Logger.getLogger("com.ixroren.mqc.HostManager");
  
  private final List<MQCHostInfo> hostList = new CopyOnWriteArrayList<MQCHostInfo>();
  
  public MQCHostManager()
  {
  }
  
  protected void onReset()
  {
    hostList.clear();
  }
  
  protected boolean onRefresh()
  {
    boolean success = false;
    
    WebServiceClient net = getSession().getNetwork();
    
    List<MQCHostInfo> hosts;
    // On null, hostList is left as it was and only the error changes. On success, the error is
    // reset to none.
    if((hosts = net.listHosts(false)) != null)
    {
      ListMerger.mergeLists(hostList, hosts, true);
      
      success = true;
      
      error.setError(MQCError.MQCErrorNone);
    }
    else
      error.setError(getSession().getNetwork().lastError);
    
    if(!success)
      logger.info("Refresh [Error=" + error + ", Count=" + hostList.size() + "] Failed");
    else
      logger.info("Refresh [Count=" + hostList.size() + "] OK");
    
    for(MQCHostInfo host : hostList)
    {
      logger.fine("Host => [Name=" + host.getHostname() + ", CUID=" + host.getCUID() + "]");
    }
    
    return (success);
  }
  
  /**
   * Every session event runs this scan, whatever evId is. Only hosts whose CUID has a session
   * connection get status 2; the others keep their status.
   */
  protected void onSessionEvent(int evId)
  {
    for(MQCHostInfo host : hostList)
    {
      MQCConnection con;
      
      if((con = getSession().getConnection(host.getCUID())) != null)
      {
        host.setStatus(2);
      }
    }
  }  
  
  public List<MQCHostInfo> getHostList() {return (hostList);}
  
  /**
   * Linear search by CUID that returns null when no host matches. The loop iterates a
   * copy-on-write snapshot of the list.
   */
  public MQCHostInfo getHostInfo(String cuid)
  {
    synchronized(hostList)
    {
      for(MQCHostInfo host : hostList)
      {
        if(host.getCUID().equals(cuid))
          return (host);
      }
    }
    
    return (null);
  }
}
