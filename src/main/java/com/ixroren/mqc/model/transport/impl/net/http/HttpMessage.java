/*
 * Holds one HTTP message as a start line plus a table of headers, and moves that header block to
 * and from streams. readFrom parses a CRLF-terminated start line and name:value lines up to the
 * blank line into the headers table, and writeTo emits them back. Both record headerSize, and
 * readFrom also sets bodyLength from Content-Length. Neither transfers body bytes; readBody and
 * writeBody move exactly Content-Length bytes against a caller-supplied array. readLine reuses one
 * 2048-byte buffer across calls on the same instance.
 */
package com.ixroren.mqc.model.transport.impl.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Title:        HTTP Message
 */

public class HttpMessage {
  private static String proxyAuthenticateHeader = "Proxy-Authenticate";

  private static String contentLengthHeader = "Content-Length";
  private static String contentTypeHeader = "Content-Type";

  private static String hostHeader = "Host";

  private static String proxyConnectionHeader = "Proxy-Connection";

  private static String connectionHeader = "Connection";

  private static String pragmaHeader = "Pragma";

  private static String userAgentHeader = "User-Agent";

  private static String acceptHeader = "Accept";
  private static String acceptRangesHeader = "Accept-Ranges";

  private static String authorizationHeader = "Authorization";
  private static String proxyAuthorizationHeader = "Proxy-authorization";
  private static String cacheControlHeader = "Cache-Control";
  private static String lineEnd = "\r\n";

  private int headerSize = 0;
  private int bodyLength = 0;
  private String startLine = "";
  /**
   * Reused by every readLine call. A line plus its CRLF must fit, which allows at most 2046
   * characters of content.
   */
  private byte[] lineBuffer = new byte[2048];

  /**
   * Keyed by the exact header name, so lookups are case-sensitive: a header read as content-length
   * is not seen by getContentLength. A repeated name keeps only its last value.
   */
  private java.util.Hashtable headers = new java.util.Hashtable();

  public final String getStartLine()
  {
    return startLine;
  }

  public final void setStartLine(String line)
  {
    startLine = line;
  }

  private int getContentLength()
  {
    int length = 0;

    String lengthString = (String) headers.get(contentLengthHeader);
    
    if (lengthString != null)
    {
      // A missing header gives 0, while a non-numeric value throws NumberFormatException to the
      // caller.
      length = Integer.parseInt(lengthString);
    }

    return length;
  }

  private int getHeaderSize()
  {
    return headerSize;
  }

  private int getBodyLength()
  {
    return bodyLength;
  }

  private int getTotalSize()
  {
    return bodyLength + headerSize;
  }

  private void setContentLength(int length)
  {
    setHeader(contentLengthHeader, "" + length);
  }

  private void resetHeaders()
  {
    headers.clear();
  }

  public void writeTo(OutputStream os) throws IOException
  {
    String content = "";
    content += startLine + lineEnd; // First Line

    // Hashtable enumeration has no defined order, so headers are not written in insertion order.
    // Each is emitted as name:value with no space after the colon.
    Enumeration hdrNames = headers.keys();

    String hdrName;
    String hdrValue;

    while (hdrNames.hasMoreElements())
    {
      hdrName = (String) hdrNames.nextElement();
      hdrValue = (String) headers.get(hdrName);

      content += hdrName + ":" + hdrValue + lineEnd; // Header
    }

    content += lineEnd; // Header Terminator

    // Write Header to stream
    os.write(content.getBytes());
    os.flush();

    // Counts characters of the start line, the headers and the blank line. For example, "GET /
    // HTTP/1.1" with no headers gives 14 + 2 + 2 = 18.
    headerSize = content.length();
  }

  /**
   * Writes the first Content-Length bytes of buffer, which must be at least that long or write
   * throws IndexOutOfBoundsException. With no length or zero, nothing is written and bodyLength
   * becomes 0.
   */
  private void writeBody(OutputStream os, byte[] buffer) throws IOException
  {
    int remaining = getContentLength();

    if (remaining > 0)
    {
      os.write(buffer, 0, remaining);

      os.flush();
    }

    bodyLength = remaining;
  }

  public void readFrom(InputStream is) throws IOException
  {
    // Reset Headers for new request
    this.headers.clear();

    // Read HTTP Message starting line (request/response line)
    String line = readLine(is);
    startLine = line;

    // Only the start line counts its CRLF. Each header adds just its text, and the blank
    // terminator adds nothing; for example, "HTTP/1.1 200 OK" then "Content-Length: 5" gives 17 +
    // 17 = 34.
    int readCount = line.length() + 2; // Line Length + CRLF

    // Read Headers
    while ((line = readLine(is)).length() != 0)
    {
      readCount += line.length(); // Line Length

      int sep = line.indexOf(":");

      // Lines with no colon are dropped. The value keeps any later colons, so "Host: a:80" gives
      // the value "a:80".
      if (sep != -1)
      {
        String name = line.substring(0, sep);
        String value = line.substring(sep + 1, line.length());

        setHeader(name.trim(), value.trim());
      }
    }

    headerSize = readCount;
    // The body itself is left unread in the stream.
    bodyLength = getContentLength();
  }

  private void readBody(InputStream is, byte[] bytes) throws IOException
  {
    int remaining = getContentLength();
    int offset = 0;
    int read = 0;
    while (remaining > 0)
    {
      // read may return fewer bytes than asked, so the loop advances offset until Content-Length
      // bytes are filled. bytes must be at least that long.
      read = is.read(bytes, offset, remaining);

      if (read == -1)
      {
        // Stream ended early
        throw new IOException("End of stream reached.");
      }

      remaining -= read;
      offset += read;
    }
  }

  @Override
  public synchronized String toString()
  {
    ByteArrayOutputStream stringOut = new ByteArrayOutputStream();

    try
    {
      // Writing to an in-memory stream recomputes headerSize as a side effect.
      writeTo(stringOut);
    }
    catch (IOException e)
    {
    }

    return stringOut.toString();
  }

  private String readLine(InputStream is) throws IOException
  {
    byte[] buffer = lineBuffer;

    char prevChar = ' ';
    char nextChar = ' ';

    int readCount = 0;
    int readByte;

    while (true)
    {
      readByte = is.read();

      if (readByte == -1)
      {
        throw new IOException("End of Stream reached.");
      }

      nextChar = (char) readByte;
      buffer[readCount] = (byte) readByte;

      // Only a CR immediately followed by LF ends a line; a lone LF or CR stays in the content.
      // Trace "AB\r\n": A, B and CR are stored at indexes 0 to 2, LF lands at index 3 with
      // readCount 3, and decrementing to 2 returns "AB".
      if (prevChar != '\r' || nextChar != '\n')
      {
        prevChar = nextChar;
        // Buffer Line
      }
      else
      {
        // Found Line Sep Return String
        readCount = readCount - 1;

        return new String(buffer, 0, readCount);
      }

      readCount++;

      // Check Buffer Size has room for more bytes
      if (readCount >= buffer.length)
      {
        throw new IOException("Bad Http Line: \"" + new String(buffer) +
            "\"");
      }
    }
  }

  private Hashtable getHeaders()
  {
    return headers;
  }

  private void clearHeaders()
  {
    headers.clear();
  }

  private int getHeaderCount()
  {
    return headers.size();
  }

  private String getHeader(String key)
  {
    return ((String) headers.get(key));
  }

  private void setHeader(String key, String value)
  {
    // A null value removes the key, since Hashtable rejects null values.
    if (value != null)
    {
      headers.put(key, value);
    }
    else
    {
      headers.remove(key);
    }
  }
}
