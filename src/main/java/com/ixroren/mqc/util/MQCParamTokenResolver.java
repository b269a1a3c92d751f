/*
 * Keeps named string parameters keyed by lower-cased name and resolves a token to its value, or to
 * an empty string when unset.
 */
package com.ixroren.mqc.util;

import java.util.Properties;

public class MQCParamTokenResolver implements MQCPublicApi, MQCTokenResolver
{
  private final Properties parameters = new Properties();


  public void setParameter(String name, String value)
  {
    name = name.toLowerCase();

    // A null value is skipped, leaving any earlier value for that name in place.
    if(value != null)
    {
      parameters.setProperty(name, value);
    }
  }

  public String getParameter(String name)
  {
    String value = null;

    name = name.toLowerCase();
    value = parameters.getProperty(name);

    return(value);
  }

  public String resolveToken(String token)
  {
    String value = "";

    String temp = null;
    if((temp = getParameter(token)) != null)
    {
      value = temp;
    }

    return(value);
  }
}
