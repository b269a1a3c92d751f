/*
 * Models one cloud as a tree of JSON model items. It holds the cloud's info object, user roles and
 * limits. For hosts, shortcuts and users it holds both a map of full items and a list of info
 * items. Every part is created when the object is built and no setter replaces it, so callers fill
 * and read the returned containers in place and the references stay stable.
 */
package com.ixroren.mqc.model.cloud;

import com.ixroren.mqc.model.json.MQCJSONModelItem;
import com.ixroren.mqc.model.json.MQCJSONModelItemList;
import com.ixroren.mqc.model.json.MQCJSONModelItemMap;
import com.ixroren.mqc.model.ws.MQCJSONModelEntityLimits;
import com.ixroren.mqc.model.ws.MQCJSONModelEntityRoles;

public class MQCCloud extends MQCJSONModelItem {

  private MQCCloudInfo info = new MQCCloudInfo();
  private MQCJSONModelEntityRoles usersRoles = new MQCJSONModelEntityRoles();
  private MQCJSONModelEntityLimits limits = new MQCJSONModelEntityLimits();
  /**
   * Hosts are kept twice: here as full items with their own roles, and in hostList as info-only
   * items. The cloud info object holds yet another separate host list, so filling one does not
   * fill the others.
   */
  private MQCJSONModelItemMap<MQCCloudHost> hostMap = new MQCJSONModelItemMap<MQCCloudHost>();
  private MQCJSONModelItemList<MQCCloudHostInfo> hostList = new MQCJSONModelItemList<MQCCloudHostInfo>();
  private MQCJSONModelItemMap<MQCCloudShortcut> shortcutMap =
      new MQCJSONModelItemMap<MQCCloudShortcut>();
  private MQCJSONModelItemList<MQCCloudShortcutInfo> shortcutList =
      new MQCJSONModelItemList<MQCCloudShortcutInfo>();
  private MQCJSONModelItemMap<MQCCloudUser> userMap = new MQCJSONModelItemMap<MQCCloudUser>();
  private MQCJSONModelItemList<MQCCloudUserInfo> userList =
      new MQCJSONModelItemList<MQCCloudUserInfo>();

  public MQCCloudInfo getInfo() {
    return info;
  }

  public MQCJSONModelItemMap<MQCCloudHost> getHostMap() {
    return hostMap;
  }

  public MQCJSONModelItemList<MQCCloudHostInfo> getHostList() {
    return hostList;
  }

  public MQCJSONModelItemMap<MQCCloudShortcut> getShortcutMap() {
    return shortcutMap;
  }

  public MQCJSONModelItemList<MQCCloudShortcutInfo> getShortcutList() {
    return shortcutList;
  }

  public MQCJSONModelItemMap<MQCCloudUser> getUserMap() {
    return userMap;
  }

  public MQCJSONModelItemList<MQCCloudUserInfo> getUserList() {
    return userList;
  }

  public MQCJSONModelEntityLimits getLimits() {
    return limits;
  }

  public MQCJSONModelEntityRoles getUsersRoles() {
    return usersRoles;
  }
}
