/*
 * Extends the cloud's info record with local lists of host, shortcut, dashboard and user info
 * items, and looks items up within them. The lists are copy-on-write lists returned live, so
 * callers add to them directly. The loops here run over a snapshot and do not fail when another
 * thread changes the list.
 */
package com.ixroren.mqc.model.cloud;

import com.ixroren.mqc.model.ws.MQCJSONModelEntityInfo;
import com.ixroren.mqc.util.MQCStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Represents the info object of the Cloud and contains method which works with additional local
 * objects like hosts, users, shortcuts, etc.
 *
 */
public class MQCCloudInfo extends MQCJSONModelEntityInfo {

  private List<MQCCloudHostInfo> hostList = new CopyOnWriteArrayList<MQCCloudHostInfo>();
  private final List<MQCCloudShortcutInfo> shortcutList =
      new CopyOnWriteArrayList<MQCCloudShortcutInfo>();
  private final List<MQCCloudShortcutInfo> dashboardList =
      new CopyOnWriteArrayList<MQCCloudShortcutInfo>();
  private final List<MQCCloudUserInfo> userList = new CopyOnWriteArrayList<MQCCloudUserInfo>();

  public MQCCloudInfo() {
    super();
  }

  public List<MQCCloudHostInfo> getHostList() {
    return hostList;
  }

  /**
   * Replaces the contents rather than the list itself, so references already handed out by
   * getHostList see the new items.
   */
  private void setHostList(final List<MQCCloudHostInfo> list) {
    hostList.clear();
    hostList.addAll(list);
  }

  /**
   * Returns the first host whose host id matches by MQCStringUtil.compareStringsNoCase, or null
   * when the list is empty or nothing matches.
   */
  public MQCCloudHostInfo getHostByHostId(String hostId) {
    MQCCloudHostInfo host = null;
    for (MQCCloudHostInfo item : hostList) {
      if (MQCStringUtil.compareStringsNoCase(item.getHostId(), hostId)) {
        host = item;
        break;
      }
    }
    return host;
  }

  /**
   * Collects the shortcuts whose host id equals the given one, ignoring case, so "HOST1" matches
   * "host1". The result is a new list, so changing it leaves shortcutList untouched, and it is
   * empty when nothing matches.
   */
  public List<MQCCloudShortcutInfo> getHostShortcutList(String hostId) {
    List<MQCCloudShortcutInfo> list = getShortcutList();
    List<MQCCloudShortcutInfo> result = new ArrayList<MQCCloudShortcutInfo>();
    if (list != null) {
      for (MQCCloudShortcutInfo shortcut : list) {
        if (shortcut.getHostId().equalsIgnoreCase(hostId)) {
          result.add(shortcut);
        }
      }
    }
    return result;
  }

  public List<MQCCloudShortcutInfo> getShortcutList() {
    return shortcutList;
  }

  private void setShortcutList(final List<MQCCloudShortcutInfo> list) {
    shortcutList.clear();
    shortcutList.addAll(list);
  }

  public List<MQCCloudShortcutInfo> getDashboardList() {
    return dashboardList;
  }

  private void setDashboardList(final List<MQCCloudShortcutInfo> list) {
    dashboardList.clear();
    dashboardList.addAll(list);
  }

  public List<MQCCloudUserInfo> getUserList() {
    return userList;
  }

  private void setUserList(final List<MQCCloudUserInfo> list) {
    userList.clear();
    userList.addAll(list);
  }

}
