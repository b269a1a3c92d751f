/*
 * Builds and parses the status line of an HTTP response on top of HttpMessage. writeTo composes
 * "HTTP/1.1 code [reason]" into the start line before the superclass writes it. readFrom lets the
 * superclass read, then takes the code and the optional reason phrase from the start line. A
 * static table maps codes 200 and 404 to fixed phrases.
 */
package com.ixroren.mqc.model.transport.impl.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public final class HttpResponse extends HttpMessage {

  private static int statusOk = 200;
  private static int statusNotFound = 404;

  private static Hashtable statusMessages = new Hashtable();

  static
  {
    // The keys are boxed because the raw Hashtable holds objects, and lookups box the same way.
    statusMessages.put(new Integer(statusOk), "OK");
    statusMessages.put(new Integer(statusNotFound), "Not Found (WC)");
  }

  private int statusCode = 0;
  private String reasonPhrase = null;

  private static String getStatusMessage(int statusCode)
  {
    return (String) statusMessages.get(new Integer(statusCode));
  }

  private int getStatusCode()
  {
    return statusCode;
  }

  private void setStatusCode(int newStatus)
  {
    statusCode = newStatus;
  }

  private String getReasonPhrase()
  {
    return reasonPhrase;
  }

  private void setReasonPhrase(String newReason)
  {
    reasonPhrase = newReason;
  }

  @Override
  public final void writeTo(OutputStream os) throws java.io.IOException
  {
    // If no code has been set, the line is "HTTP/1.1 0".
    String startLine = "HTTP/1.1 " + statusCode;

    if (reasonPhrase != null)
    {
      startLine += (" " + reasonPhrase);
    }

    setStartLine(startLine);
    super.writeTo(os);
  }

  @Override
  public final void readFrom(InputStream is) throws java.io.IOException
  {
    // Read Normal Message
    super.readFrom(is);

    // Pick out details
    String startLine = getStartLine();

    String statusPhrase = null;
    int status = -1;

    // "HTTP 1.0 500 OK"
    int codeStart = startLine.indexOf(' ');
    // If there is no first space, codeStart is -1 and the search starts at 0, but the check below
    // then rejects the line.
    int codeEnd = startLine.indexOf(' ', codeStart + 1);

    if (codeStart > 0)
    {
      // A codeEnd of -1 means there is no reason phrase, so "HTTP/1.0 404" gives code "404" and a
      // null phrase.
      if (codeEnd > codeStart || codeEnd == -1)
      {
        String temp = null;

        if (codeEnd > codeStart)
        {
          temp = startLine.substring(codeStart + 1, codeEnd);
          // With "HTTP/1.0 404 Not Found", codeStart is 8 and codeEnd is 12, giving "404" and "Not
          // Found".
          statusPhrase = startLine.substring(codeEnd + 1);
        }
        else
        {
          temp = startLine.substring(codeStart + 1);
        }

        try
        {
          // If the code is not numeric, the status stays -1, but any phrase already found is still
          // kept.
          status = Integer.parseInt(temp);
        }
        catch (NumberFormatException e)
        {
          // Status stays -1
        }
      }
    }

    // Both fields are overwritten on every read, so a line without a space leaves -1 and null.
    reasonPhrase = statusPhrase;
    statusCode = status;
  }
}
