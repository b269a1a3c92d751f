package com.ixroren.mqc.model.cloud;

import com.ixroren.mqc.util.MQCResult;

/**
 * Provides interface for remote actions with particular cloud object. Contains methods which allow
 * to read, modify, create or delete local cloud data info, remote data of hosts, users and
 * shortcuts within this particular cloud.
 *
 */
public interface MQCCloudManager {

  /**
   * Returns ID of the current utility cloud.
   * 
   * @return ID string
   */
  public String getCurrentCloudId();

  /**
   * Returns the current utility cloud.
   * 
   * @return reference to utility cloud object
   */
  public MQCCloud getCurrentCloud();

  /**
   * Loads the current utility cloud from the server.
   * 
   * @return method result
   */
  public MQCResult loadCurrentCloud();

  /**
   * Returns the ID value of the selected cloud object.
   * 
   * @return cloud id string or null
   */
  public String getCloudId();

  /**
   * Selects the provided cloud.
   * 
   * @param cloudId id of the cloud to select
   */
  public void selectCloud(String cloudId);

  /**
   * Returns the selected in the manager cloud object.
   * 
   * @return reference to cloud object or null
   */
  public MQCCloud getCloud();

  /**
   * Loads selected in the manager cloud object with all sub objects from the server.
   * 
   * @return method result
   */
  public MQCResult loadCloud();

  /**
   * Loads Info object of the selected cloud.
   * 
   * @return method result
   */
  public MQCResult loadCloudInfo();

  /**
   * Updates info object on the server from the local info data.
   * 
   * @param info cloud info object
   * @return method result
   */
  public MQCResult updateCloudInfo(MQCCloudInfo info);

  /**
   * Loads list of necessary minimal users info items for the cloud.
   * 
   * @return method result
   */
  public MQCResult loadCloudUserList();

  /**
   * Loads list of necessary minimal hosts info items for the cloud.
   * 
   * @return method result
   */
  public MQCResult loadCloudHostList();

  /**
   * Loads list of necessary minimal shortcuts info items for the cloud.
   * 
   * @return method result
   */
  public MQCResult loadCloudShortcutList();

  /**
   * Loads all cloud to users roles.
   * 
   * @return method result
   */
  public MQCResult loadCloudUsersRoles();

  /**
   * Loads cloud user by id.
   * 
   * @param id ID string of the cloud user item
   * @return method result
   */
  public MQCResult loadCloudUser(String id);

  /**
   * Loads cloud user info by id.
   * 
   * @param id ID string of the cloud user info item
   * @return method result
   */
  public MQCResult loadCloudUserInfo(String id);

  /**
   * Loads local model of the user dashboard data from server.
   * 
   * @param id ID string of the cloud user item
   * @return method result
   */
  public MQCResult loadCloudUserDashboard(String id);

  /**
   * Loads local model of the user clouds roles from server.
   * 
   * @param id ID string of the cloud user item
   * @return method result
   */
  public MQCResult loadCloudUserCloudsRoles(String id);

  /**
   * Updates server version of the cloud user clouds roles from the local model data.
   * 
   * @param id ID string of the cloud user item
   * @return method result
   */
  public MQCResult updateCloudUserCloudsRoles(String id);

  /**
   * Loads local model of the user hosts roles from server.
   * 
   * @param id ID string of the cloud user item
   * @return method result
   */
  public MQCResult loadCloudUserHostsRoles(String id);

  /**
   * Updates server version of the cloud user hosts roles from the local model data.
   * 
   * @param id ID string of the cloud user item
   * @return method result
   */
  public MQCResult updateCloudUserHostsRoles(String id);

  /**
   * Loads local model of the user shortcuts roles from server.
   * 
   * @param id ID string of the cloud user item
   * @return method result
   */
  public MQCResult loadCloudUserShortcutsRoles(String id);

  /**
   * Updates server version of the cloud user shortcuts roles from the local model data.
   * 
   * @param id ID string of the cloud user item
   * @return method result
   */
  public MQCResult updateCloudUserShortcutsRoles(String id);

  /**
   * Loads cloud host by id.
   * 
   * @param id ID string of the cloud host item
   * @return method result
   */
  public MQCResult loadCloudHost(String id);

  /**
   * Loads cloud host info by id.
   * 
   * @param id ID string of the cloud host info item
   * @return method result
   */
  public MQCResult loadCloudHostInfo(String id);

  /**
   * Creates new host in the cloud.
   * 
   * @param info MQCCloudHostInfo object
   * @return method result
   */
  public MQCResult createCloudHost(MQCCloudHostInfo info);

  /**
   * Updates server version of the cloud host info from the local data.
   * 
   * @param info host info object
   * @return method result
   */
  public MQCResult updateCloudHostInfo(MQCCloudHostInfo info);

  /**
   * Deletes cloud host by id.
   * 
   * @param hostId string id of the host
   * @return method result
   */
  public MQCResult deleteCloudHost(String hostId);

  /**
   * Loads local model of the host users roles from server.
   * 
   * @param hostId id string of the cloud host
   * @return method result
   */
  public MQCResult loadCloudHostUsersRoles(String hostId);

  /**
   * Updates server version of the host users roles from the local model data.
   * 
   * @param hostId ID string of the cloud host item
   * @return method result
   */
  public MQCResult updateCloudHostUsersRoles(String hostId);

  /**
   * Loads cloud shortcut by id.
   * 
   * @param id ID string of the cloud shortcut item
   * @return method result
   */
  public MQCResult loadCloudShortcut(String id);

  /**
   * Loads cloud shortcut info by id.
   * 
   * @param id ID string of the cloud shortcut info item
   * @return method result
   */
  public MQCResult loadCloudShortcutInfo(String id);

  /**
   * Creates new shortcut in the cloud.
   * 
   * @param info new shortcut info object
   * @return method result
   */
  public MQCResult createCloudShortcut(MQCCloudShortcutInfo info);

  /**
   * Updates server data of the cloud shortcut info.
   * 
   * @param info shortcut info item object
   * @return method result
   */
  public MQCResult updateCloudShortcutInfo(MQCCloudShortcutInfo info);

  /**
   * Deletes cloud shortcut by id.
   * 
   * @param id ID string of the cloud shortcut item
   * @return method result
   */
  public MQCResult deleteCloudShortcut(String id);

  /**
   * Loads local model of the cloud shortcut users roles from server.
   * 
   * @param id ID string of the cloud shortcut
   * @return method result
   */
  public MQCResult loadCloudShortcutUsersRoles(String id);

  /**
   * Updates server version of the shortcut users roles from the local model data.
   * 
   * @param id ID string of the cloud shortcut item
   * @return method result
   */
  public MQCResult updateCloudShortcutUsersRoles(String id);
}
