package com.ixroren.mqc.util.install;

import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.json.MQCJSONUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The type Mqc package file info.
 */
public class MQCPackageFileInfo implements MQCPublicApi {
  private Calendar date       = null;
  private String   version    = null;
  private int      size       = 0;
  private List<String> supportedVersions = new ArrayList<String>();

  /**
   * Gets date.
   *
   * @return the date
   */
  public Calendar getDate() {
    return date;
  }

  /**
   * Gets version.
   *
   * @return the version
   */
  public String getVersion() {
    return version;
  }

  /**
   * Gets byte size.
   *
   * @return the byte size
   */
  public int getByteSize() {
    return size;
  }

  /**
   * Gets supported version list.
   *
   * @return the supported version list
   */
  public List<String> getSupportedVersionList() {
    // Returns the live list, so caller changes alter this object's supported versions.
    return supportedVersions;
  }

  /**
   * Is version supported boolean.
   *
   * @param version the version
   * @return the boolean
   */
  public boolean isVersionSupported(String version) {
    return supportedVersions.contains(version);
  }

  /**
   * From json boolean.
   *
   * @param json the json
   * @return the boolean
   */
  public boolean fromJSON(JSONObject json) {
    // Only a null json yields false; otherwise success is reported whatever fields are present.
    boolean success = false;
    if(json != null) {
      this.date    = MQCJSONUtil.getDateParam(json, "date");
      this.version = MQCJSONUtil.getStringParam(json, "version");
      this.size    = MQCJSONUtil.getIntegerParam(json, "size", 0);
      JSONArray array;
      // Versions are added to whatever the list already holds rather than replacing it, so
      // repeated calls accumulate entries; duplicates are skipped so each appears once.
      if((array = MQCJSONUtil.getArrayParam(json, "versions")) != null) {
        for(Object item : array) {
          // Any element type becomes its string form; a JSON null turns into the text "null".
          String version = item + "";
          if(!supportedVersions.contains(version)) {
            supportedVersions.add(version);
          }
        }
      }
      success = true;
    }
    return success;
  }

  /**
   * To json json object.
   *
   * @return the json object
   */
  public JSONObject toJSON() {
    JSONObject json = new JSONObject();
    if(date != null) {
      MQCJSONUtil.setDateParam(json, "date", date);
    }
    if(version != null) {
      MQCJSONUtil.setStringParam(json, "version", version);
    }
    MQCJSONUtil.setIntegerParam(json, "size", size);
    return json;
  }
}
