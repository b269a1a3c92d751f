/*
 * Keeps an in-memory model of clouds and their users, hosts and shortcuts, filled from and written
 * back through the cloud web-service consumer installed in the constructor. Public methods resolve
 * the selected cloud through cloudId, report ERR_INVALID_DATA when it or a needed child is absent,
 * and delegate to private helpers that call the consumer, parse JSON into info objects and record
 * per-entity roles. loadCurrentCloud is the entry point: it fixes currentCloudId, selects that
 * cloud, then loads users, hosts and shortcuts in that order. Single-user and single-shortcut
 * lookups refetch the whole list and scan it for the id.
 */
package com.ixroren.mqc.model.cloud;

import com.ixroren.mqc.model.json.MQCJSONModelItemMap;
import com.ixroren.mqc.model.ws.MQCWebServiceModel;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.json.MQCJSONUtil;
import com.ixroren.mqc.ws.consumer.MQCWebServiceResponse;
import com.ixroren.mqc.ws.consumer.cloud.MQCCloudConsumer;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Implements MQCCloudManager on top of the generic web-service model; each MQCResult returned
 * carries success or an error code and message, and consumer errors are passed through with their
 * own code and message.
 */
public class MQCCloudModel extends MQCWebServiceModel<MQCCloudConsumer>
    implements MQCCloudManager {

  /**
   * Clouds keyed by their info id; loadCloudInfo is the only method that adds to it, while
   * getCloud and getCurrentCloud only read from it.
   */
  private MQCJSONModelItemMap<MQCCloud> cloudMap =
      new MQCJSONModelItemMap<MQCCloud>();
  /**
   * Id of the cloud found by a loadCloudInfo call made with no cloud selected; loadCloudInfo sets
   * it only while it is still null, so later calls keep the first value.
   */
  private String currentCloudId = null;
  /**
   * Id of the selected cloud; every public operation finds its cloud through this value via
   * getCloud, so a cloud must be selected and present in cloudMap before they can succeed.
   */
  private String cloudId = null;

  public MQCCloudModel() {
    super();
    // Installed here because every private fetch and save helper obtains the consumer through
    // getConsumer.
    setConsumer(new MQCCloudConsumer());
  }

  public String getName() {
    return "cloud";
  }

  protected void onResetData() {
  }

  public MQCResult load() {
    // A generic model load rebuilds the current cloud by delegating to loadCurrentCloud.
    return loadCurrentCloud();
  }

  public String getCurrentCloudId() {
    return currentCloudId;
  }

  /**
   * Differs from getCloud: this reads the discovered current cloud whatever cloud is selected.
   */
  public MQCCloud getCurrentCloud() {
    return cloudMap.getItem(getCurrentCloudId());
  }

  public MQCResult loadCurrentCloud() {
    MQCResult r;
    // Clearing the selection puts loadCloudInfo into its discovery case, which is the only path
    // that assigns currentCloudId.
    this.selectCloud(null);
    if (((r = loadCloudInfo()) != null) && r.isSuccess()) {
      // On success the discovered cloud is selected and fully loaded; loadCloud's own result is
      // dropped, so the caller sees only the outcome of the info step.
      this.selectCloud(getCurrentCloudId());
      loadCloud();
    }
    return r;
  }

  public String getCloudId() {
    return cloudId;
  }

  public void selectCloud(String id) {
    this.cloudId = id;
  }

  public MQCCloud getCloud() {
    return cloudMap.getItem(getCloudId());
  }

  /**
   * Runs info, users, hosts and shortcuts in sequence; each step runs only if every step before it
   * succeeded, and the first failing result is returned. For example, if the user list request
   * fails, neither hosts nor shortcuts are fetched.
   */
  public MQCResult loadCloud() {
    MQCResult r;
    if (((r = loadCloudInfo()) != null) && r.isSuccess()) {
      // Users load before shortcuts because fetchShortcutUsers matches permission usernames
      // against the cloud's user list.
      if ((r = loadCloudUserList()).isSuccess()) {
        r = loadCloudHostList();
      }
      if (r.isSuccess()) {
        r = loadCloudShortcutList();
      }
    }
    return r;
  }

  /**
   * Reuses the cached cloud for the selected id or builds a new one; no request is made, and a new
   * cloud joins cloudMap only inside the success branch below.
   */
  public MQCResult loadCloudInfo() {
    MQCResult r;
    String cid = getCloudId();
    MQCCloud cloud = getCloud();
    boolean isNew = false;
    if (cloud == null) {
      cloud = new MQCCloud();
      cloud.getInfo().setId(cid);
      isNew = true;
    }
    MQCCloudInfo info = cloud.getInfo();
    // A cloud built with no selected id would have no id, so a fixed literal id is assigned and
    // the cloud always gets a key in cloudMap.
    if (info.getId() == null) {
      info.setId("123");
    }
    r = new MQCResult();
    if (r.isSuccess()) {
      // Only the discovery call, with nothing selected and nothing current, sets currentCloudId;
      // on the first loadCurrentCloud this records the literal id assigned above, which the caller
      // then selects.
      if ((cid == null) && (getCurrentCloudId() == null)) {
        this.currentCloudId = cloud.getInfo().getId();
      }
      if (isNew) {
        cloudMap.addItem(cloud.getInfo().getId(), cloud);
      }
    }
    return r;
  }

  public MQCResult updateCloudInfo(MQCCloudInfo info) {
    return new MQCResult(ERROR_NOT_IMPLEMENTED, null);
  }

  public MQCResult loadCloudUsersRoles() {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      r = new MQCResult();
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud not loaded");
    }
    return r;
  }

  /**
   * Replaces the cloud's user list and user roles from the service; with no selected cloud it
   * fails before any request.
   */
  public MQCResult loadCloudUserList() {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      r = fetchUserList(cloud);
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud not loaded");
    }
    return r;
  }

  /**
   * Refreshes one user's info and, when that succeeds and the user is in the map, calls
   * notifyDataUpdate so observers of that user see the new data.
   */
  public MQCResult loadCloudUser(String userId) {
    MQCResult r;
    if (((r = loadCloudUserInfo(userId)) != null) && r.isSuccess()) {
      MQCCloud cloud = getCloud();
      if (cloud != null) {
        MQCCloudUser user = cloud.getUserMap().getItem(userId);
        if (user != null) {
          user.notifyDataUpdate();
        }
      }
    }
    return r;
  }

  /**
   * Refreshes a cached user in place, or builds a new one that joins the user map only when
   * refreshUserInfo succeeds, so an unknown id leaves the map unchanged and returns
   * ERR_INVALID_USER.
   */
  public MQCResult loadCloudUserInfo(String userId) {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      boolean isNew = false;
      MQCCloudUser user = cloud.getUserMap().getItem(userId);
      if (user == null) {
        user = new MQCCloudUser();
        user.getInfo().setId(userId);
        isNew = true;
      }
      MQCCloudUserInfo info = user.getInfo();
      if ((r = refreshUserInfo(info)) != null) {
        if (r.isSuccess() && isNew) {
          cloud.getUserMap().addItem(userId, user);
        }
      }
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud is not loaded");
    }
    return r;
  }

  /**
   * Unlike the role methods below, this one never loads a missing user; the user must already be
   * in the user map.
   */
  public MQCResult loadCloudUserDashboard(String userId) {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      MQCCloudUser user = cloud.getUserMap().getItem(userId);
      if (user != null) {
        r = loadUserDashboard(cloud, user);
      } else {
        r.setError("ERR_INVALID_DATA", "User not loaded");
      }
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud not loaded");
    }
    return r;
  }

  public MQCResult loadCloudUserCloudsRoles(String userId) {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      // getUserOrLoad may call loadCloudUser, and so fetch the user list, as a side effect when
      // the user is not cached; the error is reported only when the user is still absent
      // afterwards.
      MQCCloudUser user = getUserOrLoad(cloud, userId);
      if (user != null) {
        r = new MQCResult();
      } else {
        r.setError("ERR_INVALID_DATA", "User not loaded");
      }
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud not loaded");
    }
    return r;
  }

  public MQCResult updateCloudUserCloudsRoles(String userId) {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      MQCCloudUser user = getUserOrLoad(cloud, userId);
      if (user != null) {
        r = new MQCResult();
      } else {
        r.setError("ERR_INVALID_DATA", "User is not loaded");
      }
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud is not loaded");
    }
    return r;
  }

  public MQCResult loadCloudUserHostsRoles(String userId) {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      MQCCloudUser user = getUserOrLoad(cloud, userId);
      if (user != null) {
        r = new MQCResult();
      } else {
        r.setError("ERR_INVALID_DATA", "User not loaded");
      }
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud not loaded");
    }
    return r;
  }

  public MQCResult updateCloudUserHostsRoles(String userId) {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      MQCCloudUser user = getUserOrLoad(cloud, userId);
      if (user != null) {
        r = new MQCResult();
      } else {
        r.setError("ERR_INVALID_DATA", "User is not loaded");
      }
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud is not loaded");
    }
    return r;
  }

  public MQCResult loadCloudUserShortcutsRoles(String userId) {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      MQCCloudUser user = getUserOrLoad(cloud, userId);
      if (user != null) {
        // The user's shortcut roles are rebuilt from the same dashboard request that
        // loadCloudUserDashboard uses.
        r = loadUserShortcutRoles(user);
      } else {
        r.setError("ERR_INVALID_DATA", "User not loaded");
      }
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud not loaded");
    }
    return r;
  }

  public MQCResult updateCloudUserShortcutsRoles(String userId) {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      MQCCloudUser user = getUserOrLoad(cloud, userId);
      if (user != null) {
        // The request reflects the user's shortcut roles as they stand now, which
        // loadCloudUserShortcutsRoles fills from the service and callers may then change.
        r = saveUserShortcutRoles(cloud, user);
      } else {
        r.setError("ERR_INVALID_DATA", "User is not loaded");
      }
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud is not loaded");
    }
    return r;
  }

  /**
   * Returns the cached user, or tries loadCloudUser once and re-reads the map; the load result is
   * discarded, so a failed load shows up only as null. A null cloud also gives null.
   */
  private MQCCloudUser getUserOrLoad(MQCCloud cloud, String userId) {
    MQCCloudUser user = null;
    if (cloud != null) {
      user = cloud.getUserMap().getItem(userId);
      if (user == null) {
        loadCloudUser(userId);
        user = cloud.getUserMap().getItem(userId);
      }
    }
    return user;
  }

  public MQCResult loadCloudHostList() {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      r = fetchHostList(cloud);
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud not loaded");
    }
    return r;
  }

  public MQCResult loadCloudHost(String hostId) {
    MQCResult r;
    if (((r = loadCloudHostInfo(hostId)) != null) && r.isSuccess()) {
      MQCCloud cloud = getCloud();
      if (cloud != null) {
        // The users-roles result is ignored; the host is notified whenever it is in the host map
        // after the info step.
        loadCloudHostUsersRoles(hostId);
        MQCCloudHost host = cloud.getHostMap().getItem(hostId);
        if (host != null) {
          host.notifyDataUpdate();
        }
      }
    }
    return r;
  }

  /**
   * No request is made here: copyHostInfo copies from the cloud's host list, so loadCloudHostList
   * must have run first, otherwise the host gets ERR_INVALID_HOST and is not added to the host
   * map.
   */
  public MQCResult loadCloudHostInfo(String hostId) {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      boolean isNew = false;
      MQCCloudHost host = cloud.getHostMap().getItem(hostId);
      if (host == null) {
        host = new MQCCloudHost();
        host.getInfo().setId(hostId);
        isNew = true;
      }
      MQCCloudHostInfo info = host.getInfo();
      if ((r = copyHostInfo(cloud, info)) != null) {
        if (r.isSuccess() && isNew) {
          cloud.getHostMap().addItem(hostId, host);
        }
      }
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud is not loaded");
    }
    return r;
  }

  public MQCResult createCloudHost(MQCCloudHostInfo hostInfo) {
    return new MQCResult(ERROR_NOT_IMPLEMENTED, null);
  }

  public MQCResult updateCloudHostInfo(MQCCloudHostInfo info) {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      MQCCloudHost host = cloud.getHostMap().getItem(info.getId());
      if (host != null) {
        r = new MQCResult(ERROR_NOT_IMPLEMENTED, null);
      } else {
        r.setError("ERR_INVALID_DATA", "Host not loaded");
      }
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud not loaded");
    }
    return r;
  }

  public MQCResult deleteCloudHost(String hostId) {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      r = new MQCResult(ERROR_NOT_IMPLEMENTED, null);
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud not loaded");
    }
    return r;
  }

  public MQCResult loadCloudHostUsersRoles(String hostId) {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      MQCCloudHost host = cloud.getHostMap().getItem(hostId);
      if (host != null) {
        r = new MQCResult();
      } else {
        r.setError("ERR_INVALID_DATA", "Host not loaded");
      }
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud not loaded");
    }
    return r;
  }

  public MQCResult updateCloudHostUsersRoles(String hostId) {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      MQCCloudHost host = cloud.getHostMap().getItem(hostId);
      if (host != null) {
        r = new MQCResult();
      } else {
        r.setError("ERR_INVALID_DATA", "Host not loaded");
      }
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud not loaded");
    }
    return r;
  }

  public MQCResult loadCloudShortcutList() {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      // Besides replacing the list, fetchShortcutList loads each listed shortcut's info and user
      // roles individually.
      r = fetchShortcutList(cloud);
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud not loaded");
    }
    return r;
  }

  /**
   * Refreshes the shortcut's info, then rebuilds its user roles and notifies observers; the
   * users-roles result does not affect the returned result.
   */
  public MQCResult loadCloudShortcut(String shortcutId) {
    MQCResult r;
    if (((r = loadCloudShortcutInfo(shortcutId)) != null) && r.isSuccess()) {
      MQCCloud cloud = getCloud();
      if (cloud != null) {
        loadCloudShortcutUsersRoles(shortcutId);
        MQCCloudShortcut shortcut = cloud.getShortcutMap().getItem(shortcutId);
        if (shortcut != null) {
          shortcut.notifyDataUpdate();
        }
      }
    }
    return r;
  }

  /**
   * Same pattern as loadCloudUserInfo: a new shortcut joins the shortcut map only when its info is
   * found in the service's shortcut list, otherwise ERR_INVALID_SHORTCUT is returned.
   */
  public MQCResult loadCloudShortcutInfo(String shortcutId) {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      boolean isNew = false;
      MQCCloudShortcut shortcut = cloud.getShortcutMap().getItem(shortcutId);
      if (shortcut == null) {
        shortcut = new MQCCloudShortcut();
        shortcut.getInfo().setId(shortcutId);
        isNew = true;
      }
      MQCCloudShortcutInfo info = shortcut.getInfo();
      if ((r = refreshShortcutInfo(info)) != null) {
        if (r.isSuccess() && isNew) {
          cloud.getShortcutMap().addItem(shortcutId, shortcut);
        }
      }
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud is not loaded");
    }
    return r;
  }

  public MQCResult createCloudShortcut(MQCCloudShortcutInfo info) {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      // createShortcutFor writes the new id back into info; the shortcut is not added to the
      // shortcut map or list here, so a later list or shortcut load is what makes it visible.
      r = createShortcutFor(cloud, info);
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud not loaded");
    }
    return r;
  }

  public MQCResult deleteCloudShortcut(String shortcutId) {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      r = deleteShortcutFor(cloud, shortcutId);
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud not loaded");
    }
    return r;
  }

  public MQCResult updateCloudShortcutInfo(MQCCloudShortcutInfo info) {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      MQCCloudShortcut shortcut = cloud.getShortcutMap().getItem(info.getId());
      if (shortcut != null) {
        // The cached shortcut must exist under info's id, but only info is sent; the cached
        // shortcut itself is left unchanged.
        r = saveShortcut(cloud, info);
      } else {
        r.setError("ERR_INVALID_DATA", "Shortcut not loaded");
      }
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud not loaded");
    }
    return r;
  }

  public MQCResult loadCloudShortcutUsersRoles(String shortcutId) {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      MQCCloudShortcut shortcut = cloud.getShortcutMap().getItem(shortcutId);
      if (shortcut != null) {
        r = fetchShortcutUsers(cloud, shortcut);
      } else {
        r.setError("ERR_INVALID_DATA", "Shortcut not loaded");
      }
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud not loaded");
    }
    return r;
  }

  public MQCResult updateCloudShortcutUsersRoles(String shortcutId) {
    MQCResult r = new MQCResult();
    MQCCloud cloud = getCloud();
    if (cloud != null) {
      MQCCloudShortcut shortcut = cloud.getShortcutMap().getItem(shortcutId);
      if (shortcut != null) {
        // The request is built from freshly refreshed shortcut info plus the usernames of users
        // currently holding connect on this shortcut.
        r = saveShortcutUsersRoles(cloud, shortcut);
      } else {
        r.setError("ERR_INVALID_DATA", "Shortcut not loaded");
      }
    } else {
      r.setError("ERR_INVALID_DATA", "Cloud not loaded");
    }
    return r;
  }

  /**
   * Rebuilds the cloud's user list from the list array of one user-list request and records each
   * user's roles. A missing data object or list leaves the existing list untouched and still
   * returns success.
   */
  private MQCResult fetchUserList(MQCCloud cloud) {
    MQCResult r = new MQCResult();
    MQCCloudConsumer cc = getConsumer();
    MQCWebServiceResponse r0 = cc.getUserList(null);
    if (r0.isSuccess()) {
      JSONObject o = r0.getData();
      if (o != null) {
        List<JSONObject> list = MQCJSONUtil.getListParam(o, "list");
        if (list != null) {
          cloud.getUserList().clear();
          for (JSONObject io : list) {
            MQCCloudUserInfo userInfo = new MQCCloudUserInfo();
            parseUserInfo(io, userInfo);
            cloud.getUserList().addItem(userInfo);
            int type = MQCJSONUtil.getIntegerParam(io, "type", 0);
            // type 1 marks an administrator
            boolean isAdmin = (type == 1);
            // A missing type defaults to 0, so for example type 1 yields manage and view, while
            // type 0 or 2 yields view alone.
            String[] roles = isAdmin ? new String[] { "manage", "view" }
                : new String[] { "view" };
            cloud.getUsersRoles().setRoles(userInfo.getId(), roles);
          }
          // The list is presented as a single page: index 0 of 1 page, page size 50, and a total
          // equal to the number of users parsed, so 3 users give a total of 3.
          cloud.getUserList().setPageCount(1);
          cloud.getUserList().setPageIndex(0);
          cloud.getUserList().setPageSize(50);
          cloud.getUserList().setTotalItemCount(cloud.getUserList().getItemCount());
        }
      }
    } else {
      r.setError(r0.getErrorCode(), r0.getErrorMessage());
    }
    return r;
  }

  /**
   * Info is cleared and reparsed only when the user is found, so a failed lookup keeps the old
   * fields.
   */
  private MQCResult refreshUserInfo(MQCCloudUserInfo info) {
    MQCResult r;
    JSONObject jo = new JSONObject();
    if ((r = fetchUserInfo(info.getId(), jo)).isSuccess()) {
      info.clear();
      parseUserInfo(jo, info);
    }
    return r;
  }

  /**
   * Fetches the shortcuts on the user's dashboard by username and replaces the dashboard's
   * shortcut list, parsing each entry like a cloud shortcut.
   */
  private MQCResult loadUserDashboard(MQCCloud cloud, MQCCloudUser user) {
    MQCResult r = new MQCResult();
    MQCCloudConsumer cc = getConsumer();
    MQCWebServiceResponse r0 = cc.getDashboardShortcutList(null,
        user.getInfo().getUsername());
    if (r0.isSuccess()) {
      JSONObject o = r0.getData();
      if (o != null) {
        List<JSONObject> list = MQCJSONUtil.getListParam(o, "app_info_list");
        if (list != null) {
          user.getDashboard().getShortcutList().clear();
          for (JSONObject io : list) {
            MQCCloudShortcutInfo info = new MQCCloudShortcutInfo();
            parseShortcutInfo(io, info);
            user.getDashboard().getShortcutList().addItem(info);
          }
          cloud.getUserList().setPageCount(1);
          cloud.getUserList().setPageIndex(0);
          cloud.getUserList().setPageSize(50);
        }
      }
    } else {
      r.setError(r0.getErrorCode(), r0.getErrorMessage());
    }
    return r;
  }

  /**
   * Every shortcut on the user's dashboard gets the single role connect; roles are cleared first,
   * so shortcuts no longer listed end up with no role.
   */
  private MQCResult loadUserShortcutRoles(MQCCloudUser user) {
    MQCResult r = new MQCResult();
    MQCCloudConsumer cc = getConsumer();
    MQCWebServiceResponse r0 = cc.getDashboardShortcutList(null,
        user.getInfo().getUsername());
    if (r0.isSuccess()) {
      JSONObject o = r0.getData();
      if (o != null) {
        List<JSONObject> list = MQCJSONUtil.getListParam(o, "app_info_list");
        if (list != null) {
          user.getShortcutsRoles().clear();
          for (JSONObject io : list) {
            String shortcutId = MQCJSONUtil.getStringParam(io, "id");
            user.getShortcutsRoles().setRoles(shortcutId,
                new String[] { "connect" });
          }
        }
      }
    } else {
      r.setError(r0.getErrorCode(), r0.getErrorMessage());
    }
    return r;
  }

  /**
   * Inverse of loadUserShortcutRoles: shortcut ids holding connect are sent as objects carrying
   * only an id, so ids a and b become [{"id":"a"},{"id":"b"}]. When getEntityIdList returns null
   * no request is made and success is returned.
   */
  private MQCResult saveUserShortcutRoles(MQCCloud cloud, MQCCloudUser user) {
    MQCResult r = new MQCResult();
    List<String> shortcutIdList = user.getShortcutsRoles()
        .getEntityIdList("connect");
    if (shortcutIdList != null) {
      JSONArray array = new JSONArray();
      for (String shortcutId : shortcutIdList) {
        JSONObject io = new JSONObject();
        MQCJSONUtil.setStringParam(io, "id", shortcutId);
        array.add(io);
      }
      MQCCloudConsumer cc = getConsumer();
      MQCWebServiceResponse r0 = cc.setUserShortcutList(cloud.getInfo().getId(),
          user.getInfo().getUsername(), array);
      if (!r0.isSuccess()) {
        r.setError(r0.getErrorCode(), r0.getErrorMessage());
      }
    }
    return r;
  }

  /**
   * The result starts as ERR_INVALID_USER and is cleared only when an entry's id equals userId;
   * the matching object is copied into jo, which is how the caller receives the data. A null
   * userId never matches.
   */
  private MQCResult fetchUserInfo(String userId, JSONObject jo) {
    MQCResult r = new MQCResult("ERR_INVALID_USER", null);
    MQCCloudConsumer cc = getConsumer();
    MQCWebServiceResponse r0 = cc.getUserList(null);
    if (r0.isSuccess()) {
      JSONObject o = r0.getData();
      if (o != null) {
        List<JSONObject> list = MQCJSONUtil.getListParam(o, "list");
        if (list != null) {
          for (JSONObject io : list) {
            String id = MQCJSONUtil.getStringParam(io, "id");
            if ((id != null) && id.equals(userId)) {
              // jo is emptied first so no keys from the caller's earlier use survive the copy.
              jo.clear();
              jo.putAll(io);
              r.setError(null, null);
              break;
            }
          }
        }
      }
    } else {
      r.setError(r0.getErrorCode(), r0.getErrorMessage());
    }
    return r;
  }

  /**
   * Rebuilds the host list from host_info_list; the model id and host id are both read from cuid,
   * and every parsed host is marked ONLINE whatever the response says.
   */
  private MQCResult fetchHostList(MQCCloud cloud) {
    MQCResult r = new MQCResult();
    MQCCloudConsumer cc = getConsumer();
    MQCWebServiceResponse r0 = cc.getHostList(null);
    if (r0.isSuccess()) {
      JSONObject o = r0.getData();
      if (o != null) {
        List<JSONObject> list = MQCJSONUtil.getListParam(o, "host_info_list");
        if (list != null) {
          cloud.getHostList().clear();
          for (JSONObject io : list) {
            MQCCloudHostInfo info = new MQCCloudHostInfo();
            info.setId(MQCJSONUtil.getStringParam(io, "cuid"));
            info.setCreatedAt(MQCJSONUtil.getDateParam(io, "create_time"));
            info.setHostId(MQCJSONUtil.getStringParam(io, "cuid"));
            info.setName(MQCJSONUtil.getStringParam(io, "name"));
            info.setOSType(MQCJSONUtil.getStringParam(io, "osType"));
            info.setOSName(MQCJSONUtil.getStringParam(io, "osName"));
            info.setOSVersion(MQCJSONUtil.getStringParam(io, "osVersion"));
            info.setVersion(MQCJSONUtil.getStringParam(io, "version"));
            info.setStatus("ONLINE");
            cloud.getHostList().addItem(info);
          }
          cloud.getUserList().setPageCount(1);
          cloud.getUserList().setPageIndex(0);
          cloud.getUserList().setPageSize(50);
        }
      }
    } else {
      r.setError(r0.getErrorCode(), r0.getErrorMessage());
    }
    return r;
  }

  /**
   * Finds the host list entry whose id equals info's id and copies its data into info; with no
   * match it returns ERR_INVALID_HOST with no message.
   */
  static private MQCResult copyHostInfo(MQCCloud cloud, MQCCloudHostInfo info) {
    MQCResult r = new MQCResult();
    MQCCloudHostInfo info2 = cloud.getHostList().findItem(
        "id", info.getId());
    if (info2 != null) {
      info.copyData(info2);
    } else {
      r.setError("ERR_INVALID_HOST", null);
    }
    return r;
  }

  /**
   * Rebuilds the shortcut list, then loads each shortcut through loadCloudShortcut, which calls
   * getShortcutList twice more per shortcut, once for info and once for users, so 3 shortcuts cost
   * 7 list calls in all.
   */
  private MQCResult fetchShortcutList(MQCCloud cloud) {
    MQCResult r = new MQCResult();
    MQCCloudConsumer cc = getConsumer();
    MQCWebServiceResponse r0 = cc.getShortcutList(null);
    if (r0.isSuccess()) {
      JSONObject o = r0.getData();
      if (o != null) {
        List<JSONObject> list = MQCJSONUtil.getListParam(o, "app_info_list");
        if (list != null) {
          cloud.getShortcutList().clear();
          for (JSONObject io : list) {
            MQCCloudShortcutInfo info = new MQCCloudShortcutInfo();
            parseShortcutInfo(io, info);
            cloud.getShortcutList().addItem(info);
            // Per-shortcut results are ignored, so one failing shortcut neither stops the loop nor
            // changes the returned result.
            loadCloudShortcut(info.getId());
          }
          cloud.getUserList().setPageCount(1);
          cloud.getUserList().setPageIndex(0);
          cloud.getUserList().setPageSize(50);
        }
      }
    } else {
      r.setError(r0.getErrorCode(), r0.getErrorMessage());
    }
    return r;
  }

  /**
   * Info is cleared and reparsed only when the shortcut is found, so a failed lookup keeps the old
   * fields.
   */
  private MQCResult refreshShortcutInfo(MQCCloudShortcutInfo info) {
    MQCResult r;
    JSONObject jo = new JSONObject();
    if ((r = fetchShortcutInfo(info.getId(), jo)).isSuccess()) {
      info.clear();
      parseShortcutInfo(jo, info);
    }
    return r;
  }

  /**
   * Sends the full JSON from buildShortcutJSON, including its empty user_list, with the cloud id
   * as the consumer's first argument.
   */
  private MQCResult saveShortcut(MQCCloud cloud, MQCCloudShortcutInfo info) {
    MQCResult r = new MQCResult();
    MQCCloudConsumer cc = getConsumer();
    JSONObject jo = buildShortcutJSON(info);
    MQCWebServiceResponse r0 = cc.updateShortcut(cloud.getInfo().getId(), jo);
    if (!r0.isSuccess()) {
      r.setError(r0.getErrorCode(), r0.getErrorMessage());
    }
    return r;
  }

  private MQCResult createShortcutFor(MQCCloud cloud, MQCCloudShortcutInfo info) {
    MQCResult r = new MQCResult();
    MQCCloudConsumer cc = getConsumer();
    JSONObject jo = buildShortcutJSON(info);
    MQCWebServiceResponse r0 = cc.createShortcut(cloud.getInfo().getId(), jo);
    if (r0.isSuccess()) {
      String shortcutId = null;
      // The new id comes from the first Location header value when present, else from the
      // app_info.id parameter of the response data; if neither exists, info's id becomes null.
      List<String> l = r0.getHeader().get("Location");
      if ((l != null) && (l.size() > 0)) {
        shortcutId = l.get(0);
      }
      if (shortcutId == null) {
        shortcutId = MQCJSONUtil.getStringParam(r0.getData(), "app_info.id");
      }
      info.setId(shortcutId);
    } else {
      r.setError(r0.getErrorCode(), r0.getErrorMessage());
    }
    return r;
  }

  private MQCResult deleteShortcutFor(MQCCloud cloud, String shortcutId) {
    MQCResult r = new MQCResult();
    MQCCloudConsumer cc = getConsumer();
    MQCWebServiceResponse r0 = cc.deleteShortcut(cloud.getInfo().getId(), shortcutId);
    if (!r0.isSuccess()) {
      r.setError(r0.getErrorCode(), r0.getErrorMessage());
    }
    return r;
  }

  /**
   * Rebuilds the shortcut's user roles from its app_permission_list: each entry's username is
   * looked up in the cloud user list and the matching user id gets connect. Entries that are not
   * objects, lack a username or name an unlisted user are skipped, so the user list must be loaded
   * first.
   */
  private MQCResult fetchShortcutUsers(MQCCloud cloud,
      MQCCloudShortcut shortcut) {
    MQCResult r;
    JSONObject jo = new JSONObject();
    if ((r = fetchShortcutInfo(shortcut.getInfo().getId(), jo)).isSuccess()) {
      // Roles are cleared only after a successful lookup, so a failed lookup keeps the previous
      // roles.
      shortcut.getUsersRoles().clear();
      JSONArray array = MQCJSONUtil.getArrayParam(jo, "app_permission_list");
      if (array != null) {
        for (Object o : array) {
          JSONObject jo2;
          if ((o instanceof JSONObject)
              && ((jo2 = (JSONObject) o) != null)) {
            String username = MQCJSONUtil.getStringParam(jo2, "username");
            if (username != null) {
              MQCCloudUserInfo userInfo = cloud.getUserList()
                  .findItem("username", username);
              if (userInfo != null) {
                shortcut.getUsersRoles().setRoles(userInfo.getId(),
                    new String[] { "connect" });
              }
            }
          }
        }
      }
    }
    return r;
  }

  /**
   * Refreshes the shortcut info from the service first, so the request carries the server's
   * current fields rather than local edits, then fills user_list with usernames of users holding
   * connect. User ids missing from the cloud user list are dropped, and a failed refresh returns
   * its error without sending anything.
   */
  private MQCResult saveShortcutUsersRoles(MQCCloud cloud,
      MQCCloudShortcut shortcut) {
    MQCResult r;
    if ((r = refreshShortcutInfo(shortcut.getInfo())).isSuccess()) {
      JSONObject jo = buildShortcutJSON(shortcut.getInfo());
      JSONArray array = new JSONArray();
      MQCJSONUtil.setArrayParam(jo, "user_list", array);
      List<String> userIdList = shortcut.getUsersRoles().getEntityIdList(
          "connect");
      if (userIdList != null) {
        for (String userId : userIdList) {
          MQCCloudUserInfo userInfo = cloud.getUserList()
              .findItem("id", userId);
          if (userInfo != null) {
            JSONObject jo2 = new JSONObject();
            MQCJSONUtil.setStringParam(jo2, "username", userInfo.getUsername());
            array.add(jo2);
          }
        }
      }
      MQCCloudConsumer cc = getConsumer();
      // Here the shortcut id is the consumer's first argument, whereas saveShortcut passes the
      // cloud id.
      MQCWebServiceResponse r0 = cc.updateShortcut(shortcut.getInfo().getId(),
          jo);
      if (!r0.isSuccess()) {
        r.setError(r0.getErrorCode(), r0.getErrorMessage());
      }
    }
    return r;
  }

  private MQCResult fetchShortcutInfo(String shortcutId, JSONObject jo) {
    // Starts as ERR_INVALID_SHORTCUT and is cleared only when an entry of app_info_list has an id
    // equal to shortcutId; the match is copied into jo for the caller.
    MQCResult r = new MQCResult("ERR_INVALID_SHORTCUT", null);
    MQCCloudConsumer cc = getConsumer();
    MQCWebServiceResponse r0 = cc.getShortcutList(null);
    if (r0.isSuccess()) {
      JSONObject o = r0.getData();
      if (o != null) {
        List<JSONObject> list = MQCJSONUtil.getListParam(o, "app_info_list");
        if (list != null) {
          for (JSONObject io : list) {
            String id = MQCJSONUtil.getStringParam(io, "id");
            if ((id != null) && id.equals(shortcutId)) {
              jo.clear();
              jo.putAll(io);
              r.setError(null, null);
              break;
            }
          }
        }
      }
    } else {
      r.setError(r0.getErrorCode(), r0.getErrorMessage());
    }
    return r;
  }

  static private void parseUserInfo(JSONObject io, MQCCloudUserInfo ui) {
    ui.setId(MQCJSONUtil.getStringParam(io, "id"));
    ui.setCreatedAt(MQCJSONUtil.getDateParam(io, "created_at"));
    ui.setUpdatedAt(MQCJSONUtil.getDateParam(io, "updated_at"));
    ui.setUsername(MQCJSONUtil.getStringParam(io, "username"));
    ui.setEmail(MQCJSONUtil.getStringParam(io, "email"));
    String username = MQCJSONUtil.getStringParam(io, "username");
    String domain = MQCJSONUtil.getStringParam(io, "domain");
    int atIdx;
    if (((username != null) && (domain != null))
        && ((atIdx = username.lastIndexOf(domain)) > 0)) {
      username = username.substring(0, atIdx - 1);
    }
    ui.setAlias(username);
    String name = MQCJSONUtil.getStringParam(io, "name");
    if (name == null) {
      name = "";
    }
    // The name splits at the first space: Ada King Lovelace gives first name Ada and last name
    // King Lovelace; a name with no space, or starting with a space, stays whole as the first name
    // with an empty last name; a missing name gives two empty strings.
    String firstName = name;
    String lastName = "";
    int spIdx = name.indexOf(' ');
    if (spIdx > 0) {
      firstName = name.substring(0, spIdx);
      if (name.length() > spIdx) {
        lastName = name.substring(spIdx + 1);
      }
    }
    ui.setFirstName(firstName);
    ui.setLastName(lastName);
  }

  /**
   * Applies the same field mapping as the loop in fetchHostList, with cuid feeding both ids and
   * status fixed at ONLINE.
   */
  static private void parseHostInfo(JSONObject io, MQCCloudHostInfo info) {
    info.setId(MQCJSONUtil.getStringParam(io, "cuid"));
    info.setCreatedAt(MQCJSONUtil.getDateParam(io, "create_time"));
    info.setHostId(MQCJSONUtil.getStringParam(io, "cuid"));
    info.setName(MQCJSONUtil.getStringParam(io, "name"));
    info.setOSType(MQCJSONUtil.getStringParam(io, "osType"));
    info.setOSName(MQCJSONUtil.getStringParam(io, "osName"));
    info.setOSVersion(MQCJSONUtil.getStringParam(io, "osVersion"));
    info.setVersion(MQCJSONUtil.getStringParam(io, "version"));
    info.setStatus("ONLINE");
  }

  /**
   * Maps a service shortcut object onto info: tool_id becomes the protocol, app_display's title,
   * label and description become title, subtitle and description, and each app_param_list entry
   * with both name and value becomes an attribute. buildShortcutJSON writes the same mapping back.
   */
  static private void parseShortcutInfo(JSONObject io,
      MQCCloudShortcutInfo info) {
    info.setId(MQCJSONUtil.getStringParam(io, "id"));
    info.setCreatedAt(MQCJSONUtil.getDateParam(io, "create_time"));
    String protocol = MQCJSONUtil.getStringParam(io, "tool_id");
    info.setProtocol(protocol);
    info.setHostId(MQCJSONUtil.getStringParam(io, "host_id"));
    // Icons for sizes 32, 48 and 64 share a fixed base plus the lowercased protocol, so tool_id
    // SSH gives paths under ssh/ ending in default-32.png, default-48.png and default-64.png.
    String iconBase = "https://media.example/mqc/model/"
        + protocol.toLowerCase() + "/default-";
    info.setIconPath("32", iconBase + "32.png");
    info.setIconPath("48", iconBase + "48.png");
    info.setIconPath("64", iconBase + "64.png");
    JSONObject jo = MQCJSONUtil.getObjectParam(io, "app_display");
    if (jo != null) {
      String title = MQCJSONUtil.getStringParam(jo, "title");
      String label = MQCJSONUtil.getStringParam(jo, "label");
      String description = MQCJSONUtil.getStringParam(jo, "description");
      info.setTitle(title);
      info.setSubtitle(label);
      info.setDescription(description);
    }
    JSONArray array = MQCJSONUtil.getArrayParam(io, "app_param_list");
    if (array != null) {
      for (Object o : array) {
        if ((o instanceof JSONObject)
            && ((jo = (JSONObject) o) != null)) {
          String name = MQCJSONUtil.getStringParam(jo, "name");
          String value = MQCJSONUtil.getStringParam(jo, "value");
          if ((name != null) && (value != null)) {
            info.setAttribute(name, value);
          }
        }
      }
    }
  }

  /**
   * Inverse of parseShortcutInfo for sending: empty or null text fields become a single space
   * through nonEmpty, app_id and version are always a single space, and user_list is set to an
   * empty array for callers that need a user list to replace.
   */
  private JSONObject buildShortcutJSON(MQCCloudShortcutInfo info) {
    JSONObject jo = new JSONObject();
    MQCJSONUtil.setStringParam(jo, "id", info.getId());
    MQCJSONUtil.setStringParam(jo, "app_id", " ");
    MQCJSONUtil.setStringParam(jo, "tool_id", info.getProtocol());
    MQCJSONUtil.setStringParam(jo, "host_id", info.getHostId());
    JSONObject jo2 = new JSONObject();
    MQCJSONUtil.setObjectParam(jo, "app_display", jo2);
    MQCJSONUtil.setStringParam(jo2, "title", nonEmpty(info.getTitle()));
    MQCJSONUtil.setStringParam(jo2, "label", nonEmpty(info.getSubtitle()));
    MQCJSONUtil.setStringParam(jo2, "description",
        nonEmpty(info.getDescription()));
    MQCJSONUtil.setStringParam(jo2, "version", nonEmpty(""));
    JSONArray array = new JSONArray();
    MQCJSONUtil.setArrayParam(jo, "app_param_list", array);
    String[] attrNames = info.getAttributeNameList();
    if (attrNames != null) {
      // Each attribute becomes one name/value object, so attribute width with value 800 is sent as
      // {"name":"width","value":"800"}.
      for (String attrName : attrNames) {
        JSONObject jo3 = new JSONObject();
        MQCJSONUtil.setStringParam(jo3, "name", attrName);
        MQCJSONUtil.setStringParam(jo3, "value", info.getAttribute(attrName));
        array.add(jo3);
      }
    }
    MQCJSONUtil.setArrayParam(jo, "user_list", new JSONArray());
    return jo;
  }

  // the service rejects empty strings, so a single space is sent instead
  static private String nonEmpty(String s) {
    return (s == null) || (s.length() == 0) ? " " : s;
  }
}
