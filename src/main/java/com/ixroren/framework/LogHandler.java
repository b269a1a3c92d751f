/*
 * Gives subclasses logging: getGenericLogger may supply a Logger, and when it returns null a
 * Logger named by loggerName is used, which is this class's name unless setLoggerName changes it.
 * Each getLogger call builds a new MqcLoggerBasic wrapper, with optional name and value headers.
 */
package com.ixroren.framework;

import com.ixroren.util.log.MqcLoggerBasic;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class LogHandler {

  /**
   * Name of the logger used when no generic logger is available
   */
  private String loggerName = LogHandler.class.getName();

  protected abstract Logger getGenericLogger();

  protected String getLoggerName() {
    return loggerName;
  }

  protected void setLoggerName(String name) {
    loggerName = name;
  }

  protected MqcLoggerBasic getLogger() {
    return getLogger(null);
  }

  /**
   * Builds a one-row header table, {name, value}.
   */
  protected MqcLoggerBasic getLogger(String name, Object value) {
    return getLogger(new Object[][]{{name,value}});
  }

  /**
   * Null headers select the constructor without headers. A new wrapper on each call keeps headers
   * from one call out of the next.
   */
  protected MqcLoggerBasic getLogger(Object[][] headers) {
    Logger logger = getGenericLogger();
    if (logger == null) {
      logger = Logger.getLogger(getLoggerName());
    }
    if (headers == null) {
      return new MqcLoggerBasic(logger);
    } else {
      return new MqcLoggerBasic(logger, headers);
    }
  }

  /**
   * Checks the level on the same logger that getLogger would use, so callers can skip building
   * costly messages.
   */
  protected Boolean isLoggableFine() {
    Logger logger = getGenericLogger();
    return (logger != null ? logger : Logger.getLogger(getLoggerName())).isLoggable(Level.FINE);
  }
  
  protected Boolean isLoggableFiner() {
    Logger logger = getGenericLogger();
    return (logger != null ? logger : Logger.getLogger(getLoggerName())).isLoggable(Level.FINER);
  }

}
