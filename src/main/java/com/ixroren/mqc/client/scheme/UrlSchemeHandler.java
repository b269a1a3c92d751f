/*
 * Abstract base for URL scheme handlers. A SchemeHandler dispatcher is attached through
 * setDispatcher, and subclasses reach the session and frame through it inside handle().
 */
package com.ixroren.mqc.client.scheme;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.util.MQCResult;

public abstract class UrlSchemeHandler {
   
   private SchemeHandler dispatcher = null;
   
   
   public final void setDispatcher(SchemeHandler dispatcher) {
      this.dispatcher = dispatcher;
   }
   
   public final SchemeHandler getDispatcher() {
      return this.dispatcher;
   }
   
   /**
    * Delegates to the dispatcher, so setDispatcher must have been called first or this throws
    * NullPointerException.
    */
   public final MQCSession getSession() {
      return this.dispatcher.getSession();
   }
   
   public abstract boolean handle(MQCResult result, UrlScheme urlAction, boolean login);
   
}
