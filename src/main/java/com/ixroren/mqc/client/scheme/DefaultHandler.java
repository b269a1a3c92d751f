/*
 * A URL scheme handler that does nothing and returns true for every request.
 */
package com.ixroren.mqc.client.scheme;

import com.ixroren.mqc.util.MQCResult;

public final class DefaultHandler extends UrlSchemeHandler {

   @Override
   public final boolean handle(MQCResult result, UrlScheme urlAction, boolean loginSuccessful) {
      return true;
   }

}
