/*
 * Reads and writes the head line, header block and fixed-length body of an HTTP message over byte
 * streams. Headers sit in a Hashtable keyed by exact, case-sensitive name, and getContentLength
 * reads the "Content-Length" entry that sizes each body transfer. Call readHeader before readBody,
 * and writeHeader before writeBody, so the header values are in place before the body is sized.
 * The header and write calls also record the header and body sizes in two counters that
 * getDataSize adds together.
 */
package com.ixroren.mqc.core.impl.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class HttpEntity
{
  
  public static final String HEADER_PROXY_AUTHENTICATE = "Proxy-Authenticate";
 
  public static final String HEADER_CONTENT_LENGTH = "Content-Length";
  public static final String HEADER_CONTENT_TYPE = "Content-Type";
  public static final String HEADER_HOST = "Host";
  public static final String HEADER_PROXY_CONNECTION = "Proxy-Connection";
  public static final String HEADER_CONNECTION = "Connection";
  public static final String HEADER_PRAGMA = "Pragma";
  public static final String HEADER_USER_AGENT = "User-Agent";
  public static final String HEADER_ACCEPT = "Accept";
  public static final String HEADER_ACCEPT_RANGES = "Accept-Ranges";
  public static final String HEADER_AUTHORIZATION = "Authorization";
  public static final String HEADER_PROXY_AUTHORIZATION = "Proxy-authorization";
  public static final String HEADER_CACHE_CONTROL = "Cache-Control";
  
  public static final String CRLF = "\r\n";
  
  /**
   * Header size set by the last readHeader or writeHeader call.
   */
  private int m_iSuplDataSize = 0;
  private int m_iRealDataSize = 0;  
  
  private String m_strHeadLine = "";
  
  /**
   * Reused by every readLine call, so a header line can be at most 2047 bytes before its CRLF.
   */
  private byte[] m_pLineBuffer = new byte[2048];

  public HttpEntity ()
  {
  }

  public String getHeadLine()
  {
    return m_strHeadLine;
  }

  public void setHeadLine(String headLine)
  {
    m_strHeadLine = headLine;
  }

  /**
   * Returns 0 when the header is absent; a non-numeric value makes parseInt throw
   * NumberFormatException.
   */
  public int getContentLength()
  {
    int iContentLength = 0;
    String value = getHeaderValue(HEADER_CONTENT_LENGTH);
    if (value != null)
    {
      iContentLength = Integer.parseInt(value);
    }
    return iContentLength;
  }

  public int getSuplDataSize()
  {
    return m_iSuplDataSize;
  }
  
  public int getRealDataSize()
  {
    return m_iRealDataSize;
  }
  
  public int getDataSize()
  {
    return m_iRealDataSize + m_iSuplDataSize;
  }
  
  public void setContentLength(int iContentLength)
  {
    setHeaderValue(HEADER_CONTENT_LENGTH, ""+iContentLength);
  }

  public void clear()
  {
    clearHeaders();
  }

  public void writeHeader(OutputStream os)
    throws
      IOException
  {
    String header = "";
    header += getHeadLine()+CRLF;
    
    String strName;
    String strValue;
    
    // Hashtable enumeration order is unspecified, so header lines may come out in any order.
    Enumeration names = m_pHeaders.keys();
    while (names.hasMoreElements())
    {
      strName = (String) names.nextElement();
      strValue = (String) m_pHeaders.get(strName);
      header += strName+  ":"+strValue+CRLF;
    }

    header += CRLF;
    
    os.write(header.getBytes());
    os.flush();
    
    // Counts characters of the built string, not encoded bytes.
    m_iSuplDataSize = header.length();
  }

  public void writeBody(OutputStream os, byte[] pBuffer)
      throws
        IOException
  {
    int iContentLength = getContentLength();
    
    if (iContentLength > 0)
    {
      // Write data-part
        os.write(pBuffer, 0, iContentLength);
        os.flush();
    }
    m_iRealDataSize = iContentLength;
  }
  
  public void readHeader(InputStream is)
    throws
      IOException
  {
    // Only the headers are cleared; the head line is replaced by the next line read.
    clear();

    int iSize = 0;
    String line = readLine(is);
    setHeadLine(line);
    // The head line counts its CRLF, but the header lines below count only their text.
    iSize += line.length() + CRLF.length();

    String strName = null;
    String strValue = null;
    int iIndex;

    while ((line = readLine(is)).length() != 0)
    {
      iSize += line.length();

      iIndex = line.indexOf(":");
      // Lines without a colon are skipped, and a repeated name keeps only its last value.
      if (iIndex != -1)
      {
        strName = line.substring(0, iIndex);
        strName = strName.trim();

        strValue = line.substring(iIndex + 1, line.length());
        strValue = strValue.trim();

        setHeaderValue(strName, strValue);
      }
    }
    m_iSuplDataSize = iSize; 
    m_iRealDataSize = getContentLength();
  }

  public void readBody(InputStream is, byte[] pBuffer)
      throws
        IOException
  {
    int iOffset = 0;
    int iBytesLeftToRead = getContentLength();
    int iBlockSize;

    // Checked before reading so a negative or oversized length cannot overrun pBuffer.
    if ((iBytesLeftToRead < 0) || (iBytesLeftToRead > pBuffer.length))
    {
      throw new IOException("Bad Content-Length: " + iBytesLeftToRead);
    }

    while (iBytesLeftToRead > 0)
    {
        // read may return fewer bytes than asked, so the loop advances the offset until the full
        // length arrives.
        iBlockSize = is.read(pBuffer, iOffset, iBytesLeftToRead);
        if (iBlockSize == -1)
        {
          throw new IOException("End of stream reached.");
        }
        iBytesLeftToRead -= iBlockSize;
        iOffset += iBlockSize;
    }
  }

  public synchronized String toString()
  {
    String result = "";
    
    ByteArrayOutputStream bos = new ByteArrayOutputStream ();
    
    try
    {
      writeHeader (bos);
    }
    catch (IOException e)
    {      
    }
    result = bos.toString ();
    
    return result;
  }

  private String readLine(InputStream is)
      throws
        IOException
  {
    byte[] pBuffer = m_pLineBuffer;
    char c = ' ', prev = ' ';
    int iLength = 0, iByte;

    do
    {
      iByte = is.read();

      if (iByte == -1)
      {
        throw new IOException("End of Stream reached.");
      }
      c = (char) iByte;
      pBuffer[iLength] = (byte) iByte;

      // Only CRLF ends a line; a bare LF is kept as data.
      if ((prev == '\r') &&
          (c == '\n'))
      {
        break;
      }
      prev = c;
      iLength++;

      if (iLength >= pBuffer.length)
      {
        throw new IOException("Bad Http Line: \"" + new String(pBuffer) + "\"");
      }
    }
    while (true);

    // The LF is never counted because the loop breaks before incrementing, and this drops the CR.
    // For "GET /\r\n", CR ends at length 6, LF breaks, and 5 gives "GET /".
    iLength--;

    return new String(pBuffer, 0, iLength);
  }
  
  // Attribute: Headers
  
  private Hashtable m_pHeaders = new Hashtable ();

  public Hashtable getHeaders()
  {
    return m_pHeaders;
  }

  public void clearHeaders()
  {
    m_pHeaders.clear();
  }

  public int getHeaderCount()
  {
    return m_pHeaders.size();
  }

  public String getHeaderValue(String strName)
  {
    return (String) m_pHeaders.get(strName);
  }

  /**
   * A null value removes the header instead of storing it.
   */
  public void setHeaderValue(String strName, String strValue)
  {
    if (strValue != null)
    {
      m_pHeaders.put(strName, strValue);
    }
    else
    {
      m_pHeaders.remove(strName);
    }
  }
  
}
