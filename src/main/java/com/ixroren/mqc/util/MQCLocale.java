/*
 * Loads a resource bundle for the default locale through a given class's loader and looks up
 * strings in it, returning a fallback when no bundle is set or a lookup fails. Bundle names are
 * lowercased and keys uppercased before use.
 */
package com.ixroren.mqc.util;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

public class MQCLocale implements MQCPublicApi
{
  private static final Logger logger = Logger.getLogger("com.ixroren.mqc.util.Locale");

  private ResourceBundle bundle = null;
  private String bundleName = null;


  public boolean hasBundle()
  {
    return(this.bundle != null);
  }

  public void setBundle(Class clazz, String name)
  {
    name = name.toLowerCase();
    try
    {
      // Both fields are assigned only after the lookup succeeds, so on failure the earlier bundle
      // and name stay in place.
      bundle = ResourceBundle.getBundle(name, Locale.getDefault(), clazz.getClassLoader());
      bundleName = name;
    }
    catch(Throwable t)
    {
      logger.info("Invalid Bundle [Name=" + name + ", class=" + clazz.getName() + "]");
    }
  }

  public String getString(String name)
  {
    return(getString(name, null));
  }

  public String getString(String name, String defaultVal)
  {
    String str = defaultVal;

    name = name.toUpperCase();
    if(bundle != null)
    {
      try
      {
        String value = bundle.getString(name);
        if(value != null && value.length() > 0)
        {
          // Strips one double quote from each end, so a stored value of "Hi" is returned as Hi; an
          // empty value leaves the default.
          if(value.charAt(0) == '"')
          {
            value = value.substring(1);
          }
          if(value.charAt(value.length() - 1) == '"')
          {
            value = value.substring(0, value.length() - 1);
          }
          str = value;
        }
      }
      catch(Throwable t)
      {
        logger.info("String [Locale=" + bundleName + ", Name=" + name + "] Not Found: " + t.getMessage());
      }
    }

    return(str);
  }
}
