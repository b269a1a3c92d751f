/*
 * Holds one HTTP message as a start line plus a map of header names to values, and moves it to and
 * from byte streams. readHeaders consumes CRLF-terminated lines up to the first blank line,
 * keeping the first line as the start line and the rest as headers. writeHeaders emits the start
 * line, each header and a closing blank line. Subclasses override both methods to build or parse
 * the start line around these calls. Every read shares one 2048-byte line buffer, so a single
 * instance cannot serve concurrent reads.
 */
package com.ixroren.mqc.core.impl.ssl.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class HttpMessage {

  private static String PROXY_AUTHENTICATE = "Proxy-Authenticate";
  private static String CONTENT_LENGTH = "Content-Length";
  private static String CONTENT_TYPE = "Content-Type";
  private static String HOST = "Host";
  private static String PROXY_CONNECTION = "Proxy-Connection";
  private static String CONNECTION = "Connection";
  private static String PRAGMA = "Pragma";
  private static String USER_AGENT = "User-Agent";
  private static String ACCEPT = "Accept";
  private static String ACCEPT_RANGES = "Accept-Ranges";
  private static String AUTHORIZATION = "Authorization";
  private static String PROXY_AUTHORIZATION = "Proxy-authorization";
  private static String CACHE_CONTROL = "Cache-Control";
  
  /**
   * Every line written ends with this pair, and readLine treats only this exact pair as a line
   * end.
   */
  private static String CRLF = "\r\n";

  /**
   * Counts recorded by the last read or write: headerLength covers the start line and headers,
   * bodyLength the declared Content-Length.
   */
  private int headerLength = 0;
  private int bodyLength = 0;
  private String startLine = "";
  /**
   * Scratch space for readLine; it limits any single line to 2048 bytes including the CRLF.
   */
  private byte[] buffer = new byte[2048];
  private Hashtable headers = new Hashtable();
  
  public final String getStartLine() {
      
    return this.startLine;
  }

  public final void setStartLine(String line) {
      
    this.startLine = line;
  }

  private int readContentLength() {
      
    String str;
    int contentLength = 0;
      
    // A missing Content-Length header means a body length of 0; a non-numeric value makes parseInt
    // throw NumberFormatException.
    if ((str = (String)headers.get(CONTENT_LENGTH)) != null)
      contentLength = Integer.parseInt(str);
    
    return contentLength;
  }

  private int getHeaderLength() {
    return headerLength;
  }

  private int getBodyLength() {
    return bodyLength;
  }

  private int getTotalLength() {
    return (headerLength + bodyLength);
  }

  private void setContentLength(int size) {
    setHeader(CONTENT_LENGTH, size+"");
  }

  private void clearHeaders() {
    headers.clear();
  }

  public void writeHeaders(OutputStream output) throws IOException {
      
    String str = "";
    str += startLine + CRLF;

    // write the headers
    Enumeration keys = headers.keys();
    // Hashtable enumeration follows its own hash order, so headers may be written in a different
    // order than they were set.
    while (keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      String value = (String)headers.get(key);
      // Written as name:value, with no space after the colon.
      str += key + ":" + value +CRLF;     
    }
    str += CRLF;

    // Now put these strings to the output stream
    output.write(str.getBytes());
    output.flush();
      
    // Counts the characters of the built string, including the closing blank line.
    headerLength = str.length();
  }
    
  private void writeBody(OutputStream output, byte[] buf) throws IOException {
    int contentLength;

    // Writes the first contentLength bytes of buf, so buf must hold at least that many; with no
    // length or a zero length nothing is written.
    if ((contentLength = readContentLength()) > 0) {
      output.write(buf, 0, contentLength);
      output.flush();
    }

    bodyLength = contentLength;
  }

  public void readHeaders(InputStream input) throws IOException {
      
    // Drops headers from any earlier message so that repeated reads on one instance do not mix
    // them.
    headers.clear();
      
    // read the start line of the message

    String line = readLine(input);

    startLine = line;
    int length = line.length() + CRLF.length();
      
    // now read the rest of the headers. terminate when we get a blank line
    // which is just a \r\n character.
    //
    while ((line = readLine(input)).length() != 0) {
      length += line.length();
      int colon = line.indexOf(":");
      if (colon != -1) {
        String key = line.substring(0, colon);
        String value = line.substring(colon+1, line.length());

        // the header keys are stored as received; lookups are case sensitive
        setHeader(key.trim(), value.trim());
      }
    }

    headerLength = length;
    // Records the declared body length but leaves the body bytes on the stream for readBody.
    bodyLength = readContentLength();
  }

  private void readBody(InputStream input, byte[] byteBuf) throws IOException {
      
    int bytesLeft = readContentLength();
    int off = 0, bytesRead = 0;
      
    // read may return fewer bytes than asked, so the loop keeps filling byteBuf from offset 0
    // until Content-Length bytes have arrived; byteBuf must be at least that long.
    while (bytesLeft > 0) {
      if ((bytesRead = input.read(byteBuf, off, bytesLeft)) == -1) {
        throw new IOException("End of stream reached.");
      }
      bytesLeft -= bytesRead;
      off += bytesRead;
    }
  }

  @Override
  public synchronized String toString() {
      
    // Serialises the start line and headers into memory; as a side effect, headerLength is
    // overwritten and subclasses rebuild their start line.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      writeHeaders(out);
    }
    catch (IOException ioe) {}
    return out.toString();
  }


  private String readLine(InputStream input) throws IOException {
      
    byte[] buf = buffer;
    // read a line from the input stream 
    int i = 0;
    // c and lastChar hold the last two bytes read, so a CRLF pair is detected across iterations.
    char c = ' ', lastChar = ' ';

    do {
      int tmpC;
      if ((tmpC = input.read()) == -1) {
        throw new IOException("End of Stream reached.");
      }
      lastChar = c;
      c = (char)tmpC;
      buf[i] = (byte)c;
      // if the last 2 characters were \r\n then this line
      // is finished. but return a string without the \r\n chars.
      if (lastChar == '\r' && c == '\n') {
        // For "Host: x\r\n" the \n arrives at i = 8 and the string takes bytes 0 to 6, dropping
        // both \r and \n.
        return new String(buf, 0, i-1);
      }
    } while (++i < buf.length);
    // Reached when 2048 bytes pass with no CRLF; the message shows the whole buffer.
    throw new IOException("Bad Http Line: \"" + new String(buf) + "\"");
  }

  private Hashtable getHeaders() {
    return headers;
  }

  private void resetHeaders() {
    headers.clear();
  }

  private int getHeaderCount() {
    return headers.size();
  }

  private String getHeader(String key) {
    return (String)headers.get(key);
  }

  private void setHeader(String key, String value) {
    // A null value removes the header instead of storing it, since Hashtable does not accept null
    // values.
    if (value != null) {
      headers.put(key, value);
    } else {
      headers.remove(key);
    }
  }

}
