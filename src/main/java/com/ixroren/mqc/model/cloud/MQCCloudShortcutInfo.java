/*
 * Gives typed string access to one shortcut's info record through fixed keys, and composes keys
 * for icon paths by size and for named attributes. Attribute names are listed by reading the raw
 * "attributes" object from the record's data.
 */
package com.ixroren.mqc.model.cloud;

import com.ixroren.mqc.model.ws.MQCJSONModelEntityInfo;
import com.ixroren.mqc.util.json.MQCJSONUtil;

import java.util.Iterator;

import org.json.simple.JSONObject;

/**
 * Represents shortcut info object.
 *
 */
public class MQCCloudShortcutInfo extends MQCJSONModelEntityInfo {

  public MQCCloudShortcutInfo() {
    super();
  }

  public String getCloudId() {
    return getStringValue("cloud_id");
  }

  public void setCloudId(String value) {
    setStringValue("cloud_id", value);
  }

  public String getProtocol() {
    return getStringValue("protocol");
  }

  public void setProtocol(String value) {
    setStringValue("protocol", value);
  }

  public String getHostId() {
    return getStringValue("host_id");
  }

  public void setHostId(String value) {
    setStringValue("host_id", value);
  }

  public String getTitle() {
    return getStringValue("title");
  }

  public void setTitle(String value) {
    setStringValue("title", value);
  }

  public String getSubtitle() {
    return getStringValue("subtitle");
  }

  public void setSubtitle(String value) {
    setStringValue("subtitle", value);
  }

  public String getDescription() {
    return getStringValue("description");
  }

  public void setDescription(String value) {
    setStringValue("description", value);
  }

  /**
   * Reads the key "icon.48", which is the same key that setIconPath("48", path) writes.
   */
  public String getIcon() {
    return getIconPath("48");
  }

  public String getIconPath(String sizeKey) {
    return getStringValue("icon." + sizeKey);
  }

  public void setIconPath(String sizeKey, String path) {
    setStringValue("icon." + sizeKey, path);
  }

  /**
   * Builds the key from the name: setAttribute("port", "22") stores under "attributes.port", and
   * getAttribute("port") reads that key.
   */
  public String getAttribute(String attribute) {
    return getStringValue("attributes." + attribute);
  }

  public void setAttribute(String attribute, String value) {
    setStringValue("attributes." + attribute, value);
  }

  /**
   * Returns list of names of all shortcut attributes
   * 
   * @return an array of attribute names
   */
  public String[] getAttributeNameList() {
    // Stays null when the record has no "attributes" object, so callers must tell null apart from
    // the empty array returned for an object with no keys.
    String[] nameList = null;
    JSONObject attributes = MQCJSONUtil.getObjectParam(getData(), "attributes");
    if (attributes != null) {
      // Sized from the key count and filled in key-set iteration order. json-simple's JSONObject
      // is a HashMap, so this is neither sorted nor insertion order.
      nameList = new String[attributes.size()];
      int index = 0;
      @SuppressWarnings("unchecked")
      Iterator<Object> iterator = attributes.keySet().iterator();
      while (iterator.hasNext()) {
        nameList[index] = String.valueOf(iterator.next());
        index++;
      }
    }
    return nameList;
  }

}
