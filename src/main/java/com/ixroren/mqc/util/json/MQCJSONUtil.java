package com.ixroren.mqc.util.json;

import com.ixroren.mqc.util.IntegerUtil;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.json.simple.JSONArray;
import org.json.simple.JSONAware;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;

/**
 * The type Mqc json util.
 */
public class MQCJSONUtil implements MQCPublicApi {

  /**
   * Update json.
   *
   * @param source the source
   * @param dest   the dest
   */
  public static void updateJSON(JSONObject source, JSONObject dest) {
    dest.putAll(source);
  }

  /**
   * Parse json object.
   *
   * @param in the in
   * @return the object
   */
  public static Object parseJSON(String in) {
    Object  obj = null;
    try {
      JSONParser parser = new JSONParser();
      obj = parser.parse(in);
    } catch(Throwable error) {
      // Do Nothing
    }
    return obj;
  }

  /**
   * To json json object.
   *
   * @param in the in
   * @return the json object
   */
  public static JSONObject toJSON(String in) {
    JSONObject json = null;
    Object     obj  = null;
    if((obj = JSONValue.parse(in)) instanceof JSONObject) {
      json = (JSONObject)obj;
    }
    return json;
  }

  /**
   * From json string.
   *
   * @param json the json
   * @return the string
   */
  public static String fromJSON(JSONObject json) {
    String jsonText = null;
    if(json != null) {
      jsonText = json.toJSONString();
    }
    return jsonText;
  }

  /**
   * Sets date param.
   *
   * @param json  the json
   * @param name  the name
   * @param value the value
   */
  public static void setDateParam(JSONObject json, String name, Calendar value) {
    String dateText = null;
    try {
      dateText = DatatypeConverter.printDateTime(value);
    } catch (Throwable error) {
      // Do Nothing
    }
    setStringParam(json, name, dateText);
  }

  /**
   * Gets date param.
   *
   * @param json the json
   * @param name the name
   * @return the date param
   */
  public static Calendar getDateParam(JSONObject json, String name) {
    Calendar dateCalendar = null;
    String   dateString;
    if ((dateString = getStringParam(json, name)) != null) {
      try {
        dateCalendar = DatatypeConverter.parseDateTime(dateString);
      } catch (Throwable error) {
        // Do Nothing
      }
    }
    return dateCalendar;
  }

  /**
   * Sets integer param.
   *
   * @param json  the json
   * @param name  the name
   * @param value the value
   */
  public static void setIntegerParam(JSONObject json, String name, int value) {
    setStringParam(json, name, value + "");
  }

  /**
   * Gets integer param.
   *
   * @param json         the json
   * @param name         the name
   * @param defaultValue the default value
   * @return the integer param
   */
  public static int getIntegerParam(JSONObject json, String name, int defaultValue) {
    String text = getParam(json, name) + "";
    return IntegerUtil.parseInt(text, 10, defaultValue);
  }

  /**
   * Sets boolean param.
   *
   * @param json  the json
   * @param name  the name
   * @param value the value
   */
  public static void setBooleanParam(JSONObject json, String name, boolean value) {
    setParam(json, name, value);
  }

  /**
   * Gets boolean param.
   *
   * @param json the json
   * @param name the name
   * @return the boolean param
   */
  public static boolean getBooleanParam(JSONObject json, String name) {
    String  text  = getParam(json, name)  + "";
    return Boolean.parseBoolean(text);
  }

  /**
   * Sets string param.
   *
   * @param json  the json
   * @param name  the name
   * @param value the value
   */
  public static void setStringParam(JSONObject json, String name, String value) {
    setParam(json, name, value);
  }

  /**
   * Gets string param.
   *
   * @param json the json
   * @param name the name
   * @return the string param
   */
  public static String getStringParam(JSONObject json, String name) {
    if(json == null) {
      return null;
    }
    String value = null;
    Object obj   = null;
    if((obj = getParam(json, name)) != null) {
      value = obj + "";
    }
    return value;
  }

  /**
   * Is array param boolean.
   *
   * @param json the json
   * @param name the name
   * @return the boolean
   */
  public static boolean isArrayParam(JSONObject json, String name) {
    return (getParam(json, name) instanceof JSONArray);
  }

  /**
   * Gets array param.
   *
   * @param json the json
   * @param name the name
   * @return the array param
   */
  public static JSONArray getArrayParam(JSONObject json, String name) {
    JSONArray value = null;
    Object    obj   = null;
    if((obj = getParam(json, name)) instanceof JSONArray) {
      value = (JSONArray)obj;
    }
    return value;
  }

  /**
   * Sets array param.
   *
   * @param json  the json
   * @param name  the name
   * @param value the value
   */
  public static void setArrayParam(JSONObject json, String name, JSONArray value) {
    setParam(json, name, value);
  }

  /**
   * Gets object param.
   *
   * @param json the json
   * @param name the name
   * @return the object param
   */
  public static JSONObject getObjectParam(JSONObject json, String name) {
    Object obj = null;
    if((obj = getParam(json, name)) instanceof JSONObject) {
      return (JSONObject)obj;
    }
    return null;
  }

  /**
   * Gets json param.
   *
   * @param json the json
   * @param name the name
   * @return the json param
   */
  public static JSONAware getJSONParam(JSONObject json, String name) {
    Object obj = null;
    if((obj = getParam(json, name)) instanceof JSONAware) {
      return (JSONAware)obj;
    }
    return null;
  }

  /**
   * Sets object param.
   *
   * @param json  the json
   * @param name  the name
   * @param value the value
   */
  public static void setObjectParam(JSONObject json, String name, JSONObject value) {
    setParam(json, name, value);
  }

  /**
   * Is list param boolean.
   *
   * @param json the json
   * @param name the name
   * @return the boolean
   */
  public static boolean isListParam(JSONObject json, String name) {
    return (getParam(json, name) instanceof List);
  }

  /**
   * Gets list param.
   *
   * @param json the json
   * @param name the name
   * @return the list param
   */
  @SuppressWarnings("unchecked")
  public static List<JSONObject> getListParam(JSONObject json, String name) {
    List<JSONObject> value = null;
    Object           obj   = null;
    if((obj = getParam(json, name)) instanceof List) {
      value = new ArrayList<JSONObject>();
      for(Object objItem : ((List<Object>)obj)) {
        if(objItem instanceof JSONObject) {
          value.add((JSONObject)objItem);
        }
      }
    }
    return value;
  }

  /**
   * Sets list param.
   *
   * @param json  the json
   * @param name  the name
   * @param value the value
   */
  public static void setListParam(JSONObject json, String name, List<JSONObject> value) {
    setParam(json, name, value);
  }

  private static void setParam(JSONObject json, String name, Object value) {
    if((name == null) || (json == null)) {
      return;
    }
    JSONObject jsonCursor = null;
    String     paramName  = null;
    String[]   paramPath  = name.split("\\.");
    if((paramPath == null) || (paramPath.length <= 1)) {
      if(value != null) {
        json.put(name, value);
      } else {
        json.remove(name);
      }
    } else {
      Object obj;
      jsonCursor = json;
      paramName  = paramPath[paramPath.length - 1];
      for(int p = 0; p < (paramPath.length - 1); p++) {
        if((obj = jsonCursor.get(paramPath[p])) instanceof JSONObject) {
          jsonCursor = (JSONObject)obj;
        } else {
          JSONObject newJsonParam = new JSONObject();
          jsonCursor.put(paramPath[p],  newJsonParam);
          jsonCursor = newJsonParam;
        }
      }
      if(value != null) {
        jsonCursor.put(paramName, value);
      } else {
        jsonCursor.remove(paramName);
      }
    }
  }

  private static Object getParam(JSONObject json, String name) {
    if((name == null) || (json == null)) {
      return null;
    }
    Object     value     = null;
    JSONObject jsonValue = null;
    String     paramName = null;
    String[]   paramPath = name.split("\\.");
    if((paramPath == null) || (paramPath.length <= 1)) {
      value = json.get(name);
    } else {
      Object obj;
      jsonValue = json;
      paramName = paramPath[paramPath.length - 1];
      for(int p = 0; p < (paramPath.length - 1); p++) {
        if(!((obj = jsonValue.get(paramPath[p])) instanceof JSONObject)) {
          break;
        }
        jsonValue = (JSONObject)obj;
      }
      value = (jsonValue.get(paramName));
    }
    return value;
  }
}
