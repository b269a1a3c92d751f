package com.ixroren.mqc.util;

import java.util.HashMap;

import org.json.simple.JSONObject;

/**
 * A simple result holding the source, a title, an error code and message,
 * JSON data and named parameters. It is not thread safe.
 */

public class MQCResult implements MQCPublicApi
{
  private Object source = null;
  private String title = null;
  private String errorCode = null;
  private String errorMsg = null;
  private HashMap<String,Object> parameters = new HashMap();
  private JSONObject data = new JSONObject();


  public MQCResult()
  {
  }

  /**
   * A null errorCode here still gives a successful result, even with a message.
   */
  public MQCResult(String errorCode, String errorMsg)
  {
    setError(errorCode, errorMsg);
  }

  /**
   * Only the error code decides success; a message without a code still counts as success.
   */
  public boolean isSuccess()
  {
    return(getErrorCode() == null);
  }

  /**
   * Sets the Object that sourced the result
   *
   * @param source the Object that sourced the result
   */
  public void setSource(Object source)
  {
    this.source = source;
  }

  /**
   * Returns the Object that sourced the result
   *
   * @return The Object that sourced the result
   */
  public Object getSource()
  {
    return(source);
  }

  /**
   * Sets the title of the result.
   *
   * @param title The title of the result
   */
  public void setTitle(String title)
  {
    this.title = title;
  }

  /**
   * Returns the title of the result.
   *
   * @return The title of the result
   */
  public String getTitle()
  {
    return(title);
  }

  /**
   * Sets the error code and error message of the result.
   *
   * @param errorCode the error code, or null if there was no error
   * @param errorMsg the error message, which can be null
   */
  public void setError(String errorCode, String errorMsg)
  {
    this.errorCode = errorCode;
    this.errorMsg = errorMsg;
  }

  /**
   * Sets the error code. An error code will cause the result to be "unsuccessful".
   *
   * @param errorCode the errorCode
   */
  public void setErrorCode(String errorCode)
  {
    this.errorCode = errorCode;
  }

  /**
   * Returns the error code of the result.
   *
   * @return the error code
   */
  public String getErrorCode()
  {
    return(errorCode);
  }

  /**
   * Sets the error message.
   *
   * @param errorMsg The error message.
   */
  public void setErrorMsg(String errorMsg)
  {
    this.errorMsg = errorMsg;
  }

  /**
   * Returns the error message.
   *
   * @return The error message.
   */
  public String getErrorMsg()
  {
    return(errorMsg);
  }

  /**
   * Sets the data portion of the result.
   *
   * @param data the data portion of the result
   */
  public void setData(JSONObject data)
  {
    this.data = data;
  }

  /**
   * Returns the data portion of the result.
   *
   * @return The data portion of the result
   */
  public JSONObject getData()
  {
    return(data);
  }

  /**
   * Keys are lower-cased on both put and get, so parameter names ignore case.
   */
  public void setParameter(String key, Object value)
  {
    parameters.put(key.toLowerCase(), value);
  }

  public Object getParameter(String key)
  {
    return(parameters.get(key.toLowerCase()));
  }

  private HashMap<String,Object> parameterMap()
  {
    return(parameters);
  }

  /**
   * Source, title, error fields and data are shared by reference, so later changes to the
   * JSONObject show in both results. Parameters are replaced by the source's entries, whose values
   * are also shared.
   */
  public void copy(MQCResult source)
  {
    setSource(source.getSource());
    setTitle(source.getTitle());
    setErrorCode(source.getErrorCode());
    setErrorMsg(source.getErrorMsg());
    setData(source.getData());

    parameters.clear();
    parameters.putAll(source.parameters);
  }
}
