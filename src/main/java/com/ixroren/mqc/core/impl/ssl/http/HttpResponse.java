/*
 * Specialises HttpMessage for responses by producing and parsing the status line around the base
 * class's header handling. Writing always states HTTP/1.1, followed by the stored code and an
 * optional reason phrase; reading fills those same two fields from the received line.
 */
package com.ixroren.mqc.core.impl.ssl.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public final class HttpResponse extends HttpMessage {

  private static int STATUS_OK_CODE = 200;
  private static int STATUS_NOT_FOUND_CODE = 404;

  /**
   * Reason texts by code, for 200 and 404 only; getStatusText returns null for any other code.
   */
  private static Hashtable STATUS_TEXTS = new Hashtable();
  static {
    STATUS_TEXTS.put(new Integer(STATUS_OK_CODE), "OK");
    STATUS_TEXTS.put(new Integer(STATUS_NOT_FOUND_CODE), "Not Found (WC)");
  }

  /**
   * Stays 0 until a status line is read or a code is set, in which case writeHeaders emits
   * "HTTP/1.1 0".
   */
  private int statusCode = 0;
  private String reasonPhrase = null;

  private static String getStatusText(int code) {
    return (String)STATUS_TEXTS.get(new Integer(code));
  }

  private int getStatusCode() {
    return statusCode;
  }

  private void setStatusCode(int code) {
    statusCode = code;
  }

  private String getReasonPhrase() {
    return reasonPhrase;
  }

  private void setReasonPhrase(String phrase) {
    reasonPhrase = phrase;
  }

  @Override
  public final void writeHeaders(OutputStream output) throws IOException {
    String startLine = "HTTP/1.1 " + statusCode;
    if (reasonPhrase != null) {
      startLine += " " + reasonPhrase;
    }
    setStartLine(startLine);
    super.writeHeaders(output);
  }

  @Override
  public final void readHeaders(InputStream input) throws IOException {
    super.readHeaders(input);
      
    String line = getStartLine();
    int statusCode = -1;
    String reasonPhrase = null;
    String statusCodeStr = "";

    // Parse status line
    int endStatusCode = line.indexOf((int)' ');
    // For "HTTP/1.1 200 OK" the spaces are at 8 and 12, giving the code text 200 and the reason
    // OK; for "HTTP/1.1 200" the second search finds nothing and the code runs to the end of the
    // line.
    int endReasonPhrase = line.indexOf((int)' ', endStatusCode + 1);

    if (endStatusCode > 0) {
      if (endReasonPhrase > endStatusCode) {
        statusCodeStr = line.substring(endStatusCode + 1, endReasonPhrase);
        reasonPhrase = line.substring(endReasonPhrase + 1);
      } else {
        statusCodeStr = line.substring(endStatusCode + 1);
      }
      try {
        // A non-numeric code leaves statusCode at -1, the same value stored when the line has no
        // space at all.
        statusCode = Integer.parseInt(statusCodeStr);
      }catch (NumberFormatException x) {}
    }
    this.reasonPhrase = reasonPhrase;
    this.statusCode = statusCode;
  }

}
