/*
 * Groups one cloud user's info record, the user's roles on hosts and on shortcuts, and the user's
 * dashboard. All four are created at construction and returned live, so loading fills them in
 * place.
 */
package com.ixroren.mqc.model.cloud;

import com.ixroren.mqc.model.json.MQCJSONModelItem;
import com.ixroren.mqc.model.ws.MQCJSONModelEntityRoles;

/**
 * Represents one user item in the cloud. Contains cloud user info object and cloud user roles
 * object.
 *
 */
public class MQCCloudUser extends MQCJSONModelItem {

  private MQCCloudUserInfo info = new MQCCloudUserInfo();
  private MQCJSONModelEntityRoles hostsRoles = new MQCJSONModelEntityRoles();
  private MQCJSONModelEntityRoles shortcutsRoles = new MQCJSONModelEntityRoles();
  private MQCCloudUserDashboard dashboard = new MQCCloudUserDashboard();

  public MQCCloudUser() {
    super();
  }

  public MQCCloudUserInfo getInfo() {
    return info;
  }

  public MQCCloudUserDashboard getDashboard() {
    return dashboard;
  }

  public MQCJSONModelEntityRoles getHostsRoles() {
    return hostsRoles;
  }

  public MQCJSONModelEntityRoles getShortcutsRoles() {
    return shortcutsRoles;
  }

}
