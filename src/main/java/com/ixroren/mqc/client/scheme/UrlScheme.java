package com.ixroren.mqc.client.scheme;

import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Logger;

public final class UrlScheme {

   private static final Logger log = Logger.getLogger("com.ixroren.mqc.client.URLScheme");
   
   private Map<String, String> params = new HashMap<String, String>();
   
   private String action = null;

   
   public static boolean containsScheme(String url) {

      if (url != null && url.contains("deskapp://")) {
         return true;
      }
      return false;
   }
   
   
   private Set<String> getParamKeys() {
      return params.keySet();
   }
   
   private void putParam(String name, String value) {
      // Names are lower-cased on store and lookup, so "Mode" and "mode" are the same key, and a
      // later duplicate replaces an earlier one.
      params.put(name.toLowerCase(), value);
   }
   
   public final String getParam(String name) {
      return params.get(name.toLowerCase());
   }
   
   private void setAction(String action) {
      this.action = action;
   }
   
   public final String getAction() {
      return this.action;
   }
   

   public static UrlScheme parse(String text) {
      
      int offset = text.indexOf("deskapp://");
      // Only strips a prefix that starts past position 0. Text without the scheme is parsed
      // unchanged.
      if (offset > 0) {
         text = text.substring(offset);
      }

      UrlScheme result = null;
      
      try {
         URI uri = new URI(text);
         
         result = new UrlScheme();
         
         String path = uri.getPath();
         if (path != null) {
            String[] pathParts = path.split("/");
            for (String part : pathParts) {
               if (part.length() > 1) {
                  result.setAction(part);
                  break;
               }
            }
         }
         
         String query = uri.getQuery();
         if (query != null) {
            String[] params = query.split("&");
            for (String p : params) {
               
               offset = p.indexOf("=");
               // Pairs without '=' or with an empty name are dropped.
               if (offset > 0) {
                  String name = URLDecoder.decode(p.substring(0, offset), "UTF-8");
                  String value = URLDecoder.decode(p.substring(offset + 1), "UTF-8");
                  
                  result.putParam(name, value);
               }
            }
         }
      }
      catch (Throwable t) {
         log.warning("Parse Failed: "+t.getMessage());
      }
      
      return result;
   }
   
   
   @Override
   public final String toString() {
      
      // Renders e.g. "URLScheme [Action='install', Params=mode:full]", with pairs in HashMap
      // order.
      String params = "";
      
      Iterator<Entry<String, String>> it = this.params.entrySet().iterator();
      while (it.hasNext()) {
         Map.Entry<String, String> entry = it.next();
         
         String n = entry.getKey();
         String v = entry.getValue();
         
         if (params.length() > 0) params += ",";
         params += (n + ":" + v);
      }
      
      return "URLScheme [Action='"+this.action+"', Params="+params+"]";
   }
}
