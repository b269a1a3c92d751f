/*
 * Gives typed string access to one host's info record. Each getter and setter pair reads and
 * writes one fixed key through the inherited string accessors, so changing a key here changes what
 * every caller reads and writes.
 */
package com.ixroren.mqc.model.cloud;

import com.ixroren.mqc.model.ws.MQCJSONModelEntityInfo;

public class MQCCloudHostInfo extends MQCJSONModelEntityInfo {

  public MQCCloudHostInfo() {
    super();
  }

  /**
   * The cloud_id and host_id keys tie the host to its cloud and identify it;
   * MQCCloudInfo.getHostByHostId looks hosts up by the host_id value.
   */
  public String getCloudId() {
    return getStringValue("cloud_id");
  }

  public void setCloudId(String value) {
    setStringValue("cloud_id", value);
  }

  public String getHostId() {
    return getStringValue("host_id");
  }

  public void setHostId(String value) {
    setStringValue("host_id", value);
  }

  public String getName() {
    return getStringValue("name");
  }

  public void setName(String value) {
    setStringValue("name", value);
  }

  public String getDescription() {
    return getStringValue("description");
  }

  public void setDescription(String value) {
    setStringValue("description", value);
  }

  public String getVersion() {
    return getStringValue("version");
  }

  public void setVersion(String value) {
    setStringValue("version", value);
  }

  /**
   * Location and operating system fields use dotted keys such as "location.country_code" and
   * "os.type", and the whole dotted string is passed to the inherited accessors as one key
   * argument.
   */
  public String getLocationCountryCode() {
    return getStringValue("location.country_code");
  }

  public void setLocationCountryCode(String value) {
    setStringValue("location.country_code", value);
  }

  public String getLocationStateCode() {
    return getStringValue("location.state_code");
  }

  public void setLocationStateCode(String value) {
    setStringValue("location.state_code", value);
  }

  public String getOSType() {
    return getStringValue("os.type");
  }

  public void setOSType(String value) {
    setStringValue("os.type", value);
  }

  public String getOSName() {
    return getStringValue("os.name");
  }

  public void setOSName(String value) {
    setStringValue("os.name", value);
  }

  public String getOSVersion() {
    return getStringValue("os.version");
  }

  public void setOSVersion(String value) {
    setStringValue("os.version", value);
  }

}
