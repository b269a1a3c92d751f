package com.ixroren.mqc.util;

import java.util.HashMap;
import java.util.logging.Logger;

public class MQCFactory implements MQCPublicApi
{
  private static Logger logger = Logger.getLogger("MQCFactory");
  private HashMap<Class, String> classes = new HashMap();

  /**
   * Constructs the factory and loads the implementations.
   */
  public MQCFactory()
  {
    loadFactory();
  }


  public String getName()
  {
    return getClass().getCanonicalName();
  }

  /**
   * Returns the supplied name as a simple name.
   * 
   * @param name The name.
   * @return The simple name.
   */
  public String getSimpleName(String name)
  {
    return name.substring(name.lastIndexOf('.') + 1);
  }

  /**
   * Called when no factory loader is found; registers the default implementations.
   */
  public void onLoadDefault()
  {
  }

  /**
   * Sets the implementation for the class.
   * 
   * @param clazz The class.
   * @param impl The implementation.
   */
  public void setImplementation(Class clazz, Class impl)
  {
    putImplementation(clazz, impl.getCanonicalName());
  }

  /**
   * Returns the instance for the class.
   * 
   * @param clazz The class.
   * @return The instance if found; null otherwise.
   */
  public Object getInstance(Class clazz)
  {
    return MQCClassUtil.getInstance(clazz, classes.get(clazz));
  }

  private void putImplementation(Class clazz, String impl)
  {
    classes.put(clazz, impl);
    logger.fine("[" + getSimpleName(getName()) + "] Class " + getSimpleName(clazz.getName()) + " Implemented by: " + getSimpleName(impl));
  }

  private void loadFactory()
  {
    String ldrName = getName() + "Loader";
    logger.fine("load Factory [" + "Name=" + getSimpleName(ldrName) + "] ...");

    MQCFactoryLoader ldr = MQCClassUtil.getInstance(MQCFactoryLoader.class, ldrName);
    if(ldr != null)
    {
      ldr.load(this);
      logger.fine("load Factory [" + "Name=" + getSimpleName(ldrName) + ", Classes=" + this.classes.size() + "] OK (Name: " + ldr.getClass().getName() + ")");
    }
    else
    {
      onLoadDefault();
      logger.fine("load Factory [" + "Name=" + getSimpleName(ldrName) + ", Classes=" + this.classes.size() + "] Default OK");
    }
  }
}
