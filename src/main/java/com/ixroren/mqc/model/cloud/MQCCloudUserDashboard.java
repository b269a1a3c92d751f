/*
 * Holds the shortcut info items shown on one user's dashboard; the list is created once and
 * returned live, so loading adds to it in place.
 */
package com.ixroren.mqc.model.cloud;

import com.ixroren.mqc.model.json.MQCJSONModelItem;
import com.ixroren.mqc.model.json.MQCJSONModelItemList;

/**
 * Represents user dashboard (list of shortcuts visible for selected user)
 *
 */
public class MQCCloudUserDashboard extends MQCJSONModelItem {

  private MQCJSONModelItemList<MQCCloudShortcutInfo> shortcutList =
      new MQCJSONModelItemList<MQCCloudShortcutInfo>();

  public MQCCloudUserDashboard() {
    super();
  }

  public MQCJSONModelItemList<MQCCloudShortcutInfo> getShortcutList() {
    return shortcutList;
  }

}
