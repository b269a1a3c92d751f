/*
 * Closes sockets and other closeable objects, either on the caller's thread or on a new thread
 * that runs an MQCAsyncSocketCloser holding the items. Each list item is handled by type: Socket
 * first, then Closeable, then MQCCloseable; other objects are skipped.
 */
package com.ixroren.mqc.util;

import java.io.Closeable;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class MQCSocketUtil implements MQCPublicApi
{
  private static final Logger logger = Logger.getLogger("com.ixroren.mqc.MQCSocketUtil");

  public static void closeImmediately(Socket socket)
  {
    if(socket != null)
    {
      // Wraps the single socket in a list so it takes the same background path.
      List<Object> list = new ArrayList();
      list.add(socket);
      closeImmediately(list);
    }
  }

  public static void closeImmediately(List<Object> list)
  {
    if(list != null && list.size() > 0)
    {
      MQCAsyncSocketCloser asc = new MQCAsyncSocketCloser();
      for(Object obj : list)
      {
        asc.addItem(obj);
      }
      Thread t = new Thread(asc);
      t.start();
    }
  }

  public static void closeLater(List<Object> list, long lms)
  {
    if(list != null && list.size() > 0)
    {
      MQCAsyncSocketCloser asc = new MQCAsyncSocketCloser();
      // Sets the closer's lms field before its thread starts, so the value is in place when it
      // runs.
      asc.lms = lms;
      for(Object obj : list)
      {
        asc.addItem(obj);
      }
      Thread t = new Thread(asc);
      t.start();
    }
  }

  public static void close(List<Object> list)
  {
    if(list != null && list.size() > 0)
    {
      for(Object obj : list)
      {
        try
        {
          // Socket is also Closeable, so this check must come first to route sockets through
          // closeSocket, whose IOException is printed rather than logged.
          if(obj instanceof Socket)
          {
            closeSocket((Socket)obj);
          }
          else if(obj instanceof Closeable)
          {
            ((Closeable)obj).close();
          }
          else if(obj instanceof MQCCloseable)
          {
            ((MQCCloseable)obj).closenow();
          }
        }
        catch(IOException e)
        {
          logger.info("close Failed => " + obj.toString());
        }
      }
    }
  }

  public static void closeSocket(Socket socket)
  {
    if(socket == null)
    {
      return;
    }

    try
    {
      socket.close();
    }
    catch(IOException e)
    {
      e.printStackTrace();
    }
  }
}
