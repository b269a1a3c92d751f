/*
 * Wraps one print service for a printer list, keeping its name and whether it is the system
 * default.
 */
package com.ixroren.mqc.client.ui.printer;

import javax.print.PrintService;

public final class PrinterItem
{
  private PrintService service = null;
  private String name = null;
  private boolean defaultPrinter = false;


  /**
   * The name is read from the service right away, so s must not be null.
   */
  public void setService( PrintService s )
  {
    service = s;
    name = service.getName();
  }

  public PrintService getService()
  {
    return service;
  }

  public String getName()
  {
    return name;
  }

  public void setDefaultPrinter( boolean b )
  {
    defaultPrinter = b;
  }

  public boolean isDefaultPrinter()
  {
    return defaultPrinter;
  }

}
