package com.ixroren.mqc.core.impl.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpRequest extends HttpEntity
{

  public static final String POST = "POST";
  public static final String GET = "GET";

  private String m_strMethod = GET;
  private String m_strPage = "/";

  public HttpRequest ()
  {
    super ();
  }

  /**
   * Sets the http method
   * 
   * @param   strMethod
   *    the http method
   */
  public void setMethod(String strMethod)
  {
    if (strMethod.equals(POST) || strMethod.equals(GET))
    {
      m_strMethod = strMethod;
    }
  }

  /**
   * Get the http method
   * 
   * @return   the http method
   */
  public String getMethod()
  {
    return m_strMethod;
  }

  /**
   * Set the page requested
   * 
   * @param   strPage
   *    page requested
   */
  public void setPage(String strPage)
  {
    m_strPage = strPage;
  }

  /**
   * Get the page requested
   * 
   * @return   the page requested
   */
  public String getPage()
  {
    return m_strPage;
  }

  /**
   * Writes the headers to the output stream
   * 
   * @param   os
   *    the output stream
   */
  public void writeHeader(OutputStream os)
    throws
      IOException
  {
    setHeadLine(""+getMethod()+" "+getPage()+" HTTP/1.0");

    super.writeHeader(os);
  }

  
  /**
   * Reads the headers from the input stream
   * 
   * @param   is
   *    the input stream
   *    
   */
  public void readHeader(InputStream is) throws 
    IOException
  {
    super.readHeader(is);

    String strHeadLine = getHeadLine();

    String strPage = "";
    String strMethod = HttpRequest.GET;

    int iIndex = strHeadLine.indexOf(' ');
    int iLastIndex = strHeadLine.lastIndexOf(' ');

    if ((iIndex > 0) && (iLastIndex > iIndex))
    {
      strMethod = strHeadLine.substring(0, iIndex);
      strPage = strHeadLine.substring(iIndex + 1, iLastIndex);
    }

    // adapt page if it contains proxy-style request
    // if page startswith http://, then cut the
    // host leadingpart of the request
    // (also cuts of port if this is specified there
    iIndex = strPage.indexOf("http://");
    if (iIndex == 0)
    {
      iIndex = strPage.indexOf('/', "http://".length() + 1);
      if (iIndex != -1)
      {
        strPage = strPage.substring(iIndex);
      }
    }
    setPage(strPage);
    setMethod(strMethod);
  }
}
