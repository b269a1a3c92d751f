/*
 * Specialises HttpMessage for requests: writing builds a request line from the stored method and
 * URI, and reading parses the request line back into those two fields. Only GET and POST are
 * accepted as methods; any other method, whether passed to setMethod or read from input, leaves
 * the current one in place.
 */
package com.ixroren.mqc.core.impl.ssl.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class HttpRequest extends HttpMessage {

  private static String POST_METHOD = "POST";
  private static String GET_METHOD = "GET";
  
  /**
   * Defaults used when writing before anything has been set or read: GET for the path /.
   */
  private String method = GET_METHOD, uri = "/";

  private void setMethod(String method) {
      
    if (method.equals(POST_METHOD) || method.equals(GET_METHOD))
      this.method = method;
  }

  private String getMethod() {
    return this.method;
  }

  public final void setUri(String uri) {
    this.uri = uri;
  }

  private String getUri() {
    return this.uri;
  }

  @Override
  public final void writeHeaders(OutputStream output) throws IOException {
    // Always emits HTTP/1.0, whatever version was read.
    setStartLine(method + " " + this.uri + " HTTP/1.0");
    super.writeHeaders(output);
  }

  @Override
  public final void readHeaders(InputStream input) throws IOException {
    super.readHeaders(input);
      
    String line = getStartLine();
    String newMethod = GET_METHOD, uri = "";
    // Parse request line
    int endMethod = line.indexOf((int)' ');
    // The URI lies between the first and last spaces, so "GET /a b HTTP/1.0" gives "/a b"; a line
    // with fewer than two spaces leaves the URI empty and the method GET.
    int endUri = line.lastIndexOf((int)' ');

    if (endMethod > 0 && endUri > endMethod) {
      newMethod = line.substring(0, endMethod);
      uri = line.substring(endMethod + 1, endUri);
    }
    // an absolute http URL keeps only its path, starting at the slash after the host
    final String httpProto = "http://";
    int hostNameIndex;
    if ((hostNameIndex = uri.indexOf(httpProto)) == 0) {
      int slashIndex = uri.indexOf((int)'/', hostNameIndex + httpProto.length() + 1);
      if (slashIndex != -1) {
        uri = uri.substring(slashIndex);
      }
    }
    this.uri = uri;
    if (newMethod.equals(POST_METHOD) || newMethod.equals(GET_METHOD)) {
      method = newMethod;
    }
  }

}
