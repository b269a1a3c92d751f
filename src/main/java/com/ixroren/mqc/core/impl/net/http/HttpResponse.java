/*
 * Models an HTTP response header. writeHeader builds the status line from the code and optional
 * message, then hands over to HttpEntity's shared header writing. readHeader lets HttpEntity read
 * the header, then splits its first line back into a code and a message. A static table supplies
 * text for codes 200 and 404.
 */
package com.ixroren.mqc.core.impl.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public class HttpResponse extends HttpEntity
{

  public static final int HTTP_STATUS_CODE_OK = 200;
  public static final int HTTP_STATUS_PAGE_NOT_FOUND = 404;

  /**
   * Keyed by Integer, which compares by value, so a lookup with a fresh Integer of the same code
   * finds the entry. Codes outside the table give null from getStatusMessage(int).
   */
  public static final Hashtable s_pHttpStatusMessage = new Hashtable ();
  
  public static String getStatusMessage(int iCode)
  {
    return (String) s_pHttpStatusMessage.get(new Integer(iCode));
  }

  static
  {
    s_pHttpStatusMessage.put(new Integer(HTTP_STATUS_CODE_OK), 
        "OK");
    s_pHttpStatusMessage.put(new Integer(HTTP_STATUS_PAGE_NOT_FOUND), 
        "Not Found (WC)");
  }

  public HttpResponse()
  {
  }

  /**
   * Zero until set or read. readHeader stores -1 when the head line has no usable code.
   */
  private int m_iStatusCode = 0;
  private String m_strStatusMessage = null;

  public int getStatusCode()
  {
    return m_iStatusCode;
  }

  public void setStatusCode(int iCode)
  {
    m_iStatusCode = iCode;
  }

  public String getStatusMessage()
  {
    return m_strStatusMessage;
  }

  public void setStatusMessage(String statusMessage)
  {
    m_strStatusMessage = statusMessage;
  }

  public void writeHeader(OutputStream os)
    throws
      IOException
  {
    // Example: code 200 with message OK gives HTTP/1.1 200 OK. With a null message, the line ends
    // right after the code.
    String strHeadLine = "HTTP/1.1 " + getStatusCode();
    if (getStatusMessage() != null)
    {
      strHeadLine += " " + getStatusMessage();
    }
    setHeadLine(strHeadLine);

    super.writeHeader(os);
  }

  public void readHeader(InputStream is)
    throws
      IOException
  {
    super.readHeader(is);

    String strHeadLine = getHeadLine();

    String strStatusMessage = null;
    String strStatusCode = null;
    int iStatusCode = -1;

    int iIndex = strHeadLine.indexOf(' ');
    // Trace: for HTTP/1.1 404 Not Found, the spaces are at 8 and 12, giving code 404 and message
    // Not Found. HTTP/1.1 200 has no second space, so iLastIndex is -1, 200 becomes the code and
    // the message stays null.
    int iLastIndex = strHeadLine.indexOf (' ', iIndex + 1);

    // A line with no space, or one starting with a space, skips parsing and keeps code -1. A
    // non-numeric code also leaves -1 after the swallowed exception.
    if (iIndex > 0)
    {
      if (iLastIndex > iIndex)
      {
        strStatusCode = strHeadLine.substring(iIndex + 1, iLastIndex);
        strStatusMessage = strHeadLine.substring(iLastIndex + 1);
      }
      else
      {
        strStatusCode = strHeadLine.substring(iIndex + 1);
      }

      try
      {
        iStatusCode = Integer.parseInt(strStatusCode);
      }
      catch (NumberFormatException e)
      {
      }
    }

    // Both fields are always overwritten, so values from an earlier read or set do not survive a
    // new readHeader.
    setStatusMessage(strStatusMessage);
    setStatusCode(iStatusCode);
  }
}
