/*
 * Gives typed string access to one cloud user's profile fields, with each setter and getter pair
 * sharing one fixed key in the inherited record.
 */
package com.ixroren.mqc.model.cloud;

import com.ixroren.mqc.model.ws.MQCJSONModelEntityInfo;

/**
 * Represents user info object of the cloud user item.
 *
 */
public class MQCCloudUserInfo extends MQCJSONModelEntityInfo {

  public MQCCloudUserInfo() {
    super();
  }

  public void setAlias(String value) {
    setStringValue("alias", value);
  }

  public String getAlias() {
    return getStringValue("alias");
  }

  public void setEmail(String value) {
    setStringValue("email", value);
  }

  public String getEmail() {
    return getStringValue("email");
  }

  public void setTitle(String value) {
    setStringValue("title", value);
  }

  public String getTitle() {
    return getStringValue("title");
  }

  /**
   * The name fields use the snake_case keys first_name and last_name, unlike the camel-case method
   * names. Renaming a key here changes what every caller reads and writes.
   */
  public void setFirstName(String value) {
    setStringValue("first_name", value);
  }

  public String getFirstName() {
    return getStringValue("first_name");
  }

  public void setLastName(String value) {
    setStringValue("last_name", value);
  }

  public String getLastName() {
    return getStringValue("last_name");
  }

  public void setUsername(String value) {
    setStringValue("username", value);
  }

  public String getUsername() {
    return getStringValue("username");
  }

}
