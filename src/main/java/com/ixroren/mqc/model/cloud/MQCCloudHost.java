/*
 * Pairs one host's info record with the roles users hold on that host; both are created at
 * construction and returned live by the getters.
 */
package com.ixroren.mqc.model.cloud;

import com.ixroren.mqc.model.json.MQCJSONModelItem;
import com.ixroren.mqc.model.ws.MQCJSONModelEntityRoles;

public class MQCCloudHost extends MQCJSONModelItem {

  private MQCCloudHostInfo info = new MQCCloudHostInfo();
  private MQCJSONModelEntityRoles usersRoles = new MQCJSONModelEntityRoles();

  public MQCCloudHostInfo getInfo() {
    return info;
  }

  public MQCJSONModelEntityRoles getUsersRoles() {
    return usersRoles;
  }

}
