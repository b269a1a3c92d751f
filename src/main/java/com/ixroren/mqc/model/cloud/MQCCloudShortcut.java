/*
 * Pairs one shortcut's info record with the roles users hold on it; both are created at
 * construction and returned live for loading in place.
 */
package com.ixroren.mqc.model.cloud;

import com.ixroren.mqc.model.json.MQCJSONModelItem;
import com.ixroren.mqc.model.ws.MQCJSONModelEntityRoles;

/**
 * Represents one shortcut item.
 *
 */
public class MQCCloudShortcut extends MQCJSONModelItem {

  private MQCCloudShortcutInfo info = new MQCCloudShortcutInfo();
  private MQCJSONModelEntityRoles usersRoles = new MQCJSONModelEntityRoles();

  public MQCCloudShortcut() {
    super();
  }

  public MQCCloudShortcutInfo getInfo() {
    return info;
  }

  public MQCJSONModelEntityRoles getUsersRoles() {
    return usersRoles;
  }

}
