/*
 * Builds the dashboard's shortcut list from the network session and passes the resulting app infos
 * to the session's app manager. A refresh fetches the legacy apps and then the user's apps, wraps
 * each app in a shortcut tied to this dashboard, and merges the new list into appList. It then
 * pushes the list on. Session event 3 repeats only the push step. appList is a copy-on-write list,
 * so callers of getAppList can iterate it while a refresh merges into it.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.util.ListMerger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public class MQCDashboard extends MQCManager
{
  private static final Logger logger = Logger.getLogger("com.ixroren.mqc.Dashboard");
  
  private List<MQCShortcut> appList = new CopyOnWriteArrayList<MQCShortcut>();
    
  public MQCDashboard()
  {
  }  
  
  protected void onReset()
  {
    appList.clear();
  } 
  
  /**
   * Success is true when at least one of the two fetches returns a list. For example, if the
   * legacy fetch returns null and listApps returns two apps, the result is success true, two
   * shortcuts, and error holding the legacy fetch's code. The error is not reset on success, so it
   * can still hold an earlier code.
   */
  protected boolean onRefresh()
  {
    boolean success = false;
    
    List<MQCShortcut> apps = new ArrayList<MQCShortcut>();
    
    List<MQCAppInfo> list = null;
    
    if((list = getSession().getNetwork().getLegacyApps()) != null)
    {
      for(MQCAppInfo info : list)
      {
        info.setLegacy(true);
        
        MQCShortcut shortcut = new MQCShortcut();
        // Legacy shortcuts take the host id as their id, while the non-legacy ones below use the
        // app id.
        shortcut.setId(info.getHostId());
        shortcut.setAppInfo(info);
        shortcut.setDashboard(this);
        apps.add(shortcut);
      }
      
      success = true;
    }
    else
      error.setError(getSession().getNetwork().lastError);
    
    if((list = getSession().getNetwork().listApps(getSession().getNetwork().getUsername())) != null)
    {
      for(MQCAppInfo info : list)
      {
        info.setLegacy(false);
        
        MQCShortcut shortcut = new MQCShortcut();
        shortcut.setId(info.getId());
        shortcut.setAppInfo(info);
        shortcut.setDashboard(this);
        apps.add(shortcut);
      }
      
      success = true;
    }
    else
      error.setError(getSession().getNetwork().lastError);
    
    // The merge runs even when both fetches failed, in which case apps is empty here.
    ListMerger.mergeLists(appList, apps);
    
    pushAppList();
    
    if(!success)
    {
      logger.info("Refresh [Error=" + error.getError() + ", Count=" + appList.size() + "] Failed");
    }
    else
    {
      logger.info("Refresh [Count=" + appList.size() + "] OK");
    }
    
    return (success);
  }
  
  protected void onSessionEvent(int evId)
  {
    switch(evId)
    {
      case 3:
      {
        pushAppList();
        break;
      }
    };
  }
  
  public List<MQCShortcut> getAppList() {return (appList);}
  
  private void pushAppList()
  {
    // Reads the list through the session's dashboard rather than the field, then copies out only
    // the app infos.
    List<MQCShortcut> shortcuts = getSession().getDashboard().getAppList();
    
    List<MQCAppInfo> appList = new ArrayList<MQCAppInfo>();
    for(MQCShortcut s : shortcuts)
    {
      appList.add(s.getAppInfo());
    }
    
    getSession().getAppManager().updateAppList(appList);
  }
}
