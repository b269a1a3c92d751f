package com.ixroren.mqc.model.transport.impl.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Title:        HttpRequest Class
 */

public final class HttpRequest extends HttpMessage {

  private static String postMethod = "POST";
  private static String getMethod = "GET";

  private String method = "GET";
  private String path = "/";

  private void setMethod(String newMethod)
  {
    // Any method other than GET or POST is ignored, so the previous value is kept, which defaults
    // to GET.
    if (!newMethod.equals(getMethod) &&
        !newMethod.equals(postMethod))
    {
      return;
    }

    method = newMethod;
  }

  private String getRequestMethod()
  {
    return method;
  }

  public final void setPath(String newPath)
  {
    path = newPath;
  }

  private String getPath()
  {
    return path;
  }

  @Override
  public final void writeTo(OutputStream os) throws java.io.IOException
  {
    // The line is rebuilt on every write, so a setPath call takes effect on the next write.
    setStartLine(method + " " + path + " HTTP/1.0");
    super.writeTo(os);
  }

  @Override
  public final void readFrom(InputStream is) throws java.io.IOException
  {
    // Read Normal Message
    super.readFrom(is);

    // Pick out details
    String startLine = getStartLine();

    String newPath = "";
    String newMethod = "GET";

    // "GET /Payment/PaymentServlet?diff=0 HTTP/1.0"
    int methodEnd = startLine.indexOf(' ');
    // With "GET /a?x=1 HTTP/1.0", methodEnd is 3 and pathEnd is 10, giving "GET" and "/a?x=1". A
    // line with one space has pathEnd equal to methodEnd, so the path stays "" and the method
    // stays GET.
    int pathEnd = startLine.lastIndexOf(' ');

    if (methodEnd > 0)
    {
      if (pathEnd > methodEnd)
      {
        newMethod = startLine.substring(0, methodEnd);
        newPath = startLine.substring(methodEnd + 1, pathEnd); // +1 to Ignore space
      }
    }

    // Some proxies add their host to the
    // beginning of the HTTP request line
    String temp = "http://";
    int proxySlash;

    if ( (newPath.indexOf(temp) == 0) &&
         ((proxySlash = newPath.indexOf('/', temp.length() + 1)) != -1) )
    {
      // Remove proxy host name
      newPath = newPath.substring(proxySlash);

    }

    setPath(newPath);
    setMethod(newMethod);
  }
}
