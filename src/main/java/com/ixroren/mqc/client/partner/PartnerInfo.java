/*
 * Holds branding and support text for one partner, read as key=value lines from that partner's
 * info.txt under a fixed media base URL. A single shared instance is used: initialize stores the
 * lower-cased code and reloads, clearing earlier values first. Getters look keys up in the map and
 * fall back to a default, and the image getters turn stored relative paths into URLs under the
 * same partner folder. Load errors are only logged, which leaves loaded false.
 */
package com.ixroren.mqc.client.partner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public final class PartnerInfo {

   private static final Logger log = Logger.getLogger("com.ixroren.mqc.partner.PartnerUtil");
   
   private static PartnerInfo INSTANCE = new PartnerInfo();
   
   /**
    * Keys are upper-cased when loaded and looked up exactly as given, so callers must pass
    * upper-case keys such as the constants below.
    */
   private Map<String,String> values = new ConcurrentHashMap<String,String>();
   
   private static String ICON32_KEY = "ICON32";
   private static String ICON64_KEY = "ICON64";
   private static String LOGO_KEY = "LOGO";
   
   private static String TITLE_KEY = "TITLE";
   private static String TAGLINE_KEY = "TAGLINE";
   private static String URL_KEY = "URL";
   
   private static String SUPPORT_HELP_KEY = "SUPPORT_HELP";
   private static String SUPPORT_PHONE_KEY = "SUPPORT_PHONE";
   private static String SUPPORT_EMAIL_KEY = "SUPPORT_EMAIL";
   private static String SUPPORT_CHAT_KEY = "SUPPORT_CHAT";
   private static String SUPPORT_WEBSITE_KEY = "SUPPORT_WEBSITE";
   
   
   private String code = null;
   private boolean loaded = false;
   
   public static PartnerInfo getInstance() {
      return INSTANCE;
   }
   
   public final void initialize(String partnerCode) {
       
      this.loaded = false;
      // A code of "Abc" is stored as "abc", so the folder in baseUrl is always lower case.
      this.code = (partnerCode != null) ? partnerCode.toLowerCase() : null;
      
      log.info("Initialize Partner Info [Code='"+partnerCode+"']...");
      
      loadInfo();
   }
   
   public final boolean isLoaded() {
      return this.loaded;
   }


   private String baseUrl() {
      return "https://media.vendor.example/mqc/partner/"+this.code;
   }
   
   public final String getTitle(String defaultValue) {
      return getProperty(TITLE_KEY, defaultValue);
   }
   
   private String getTagline(String defaultValue) {
      return getProperty(TAGLINE_KEY, defaultValue);
   }
   
   public final URL getIcon32Url() {
      return resolveUrl(ICON32_KEY);
   }
   
   private URL getIcon64Url() {
      return resolveUrl(ICON64_KEY);
   }
   
   public final URL getLogoUrl() {
      return resolveUrl(LOGO_KEY);
   }
   
   /**
    * With code "abc" and LOGO=img/logo.png, this yields the base URL plus "/abc/img/logo.png". A
    * missing key or a malformed URL gives null.
    */
   public final URL resolveUrl(String propKey) {
      
      URL url = null;
      
      String relativeImagePath = getProperty(propKey, null);
      
      if (relativeImagePath != null) {
         try {
            url = new URL(baseUrl()+"/"+relativeImagePath);
         }
         catch (Throwable t) {}
      }
      
      return url;
   }
   
   public final String getProperty(String key, String defaultValue) {
      
      String value = values.get(key);
      if (value != null) {
         return value;
      }
      return defaultValue;
   }
   
   private void loadInfo() {
   
      // A null or blank code clears the map, so every getter returns its default and resolveUrl
      // returns null. loaded stays false, as initialize has just set it.
      if (code == null || code.trim().length() == 0) {
         log.info("Initialize Partner Info [Code='"+code+"']: No Partner Code");
         values.clear();
         return;
      }

      values.clear();
      String infoUrl = baseUrl()+"/info.txt";
      
      try {
         
         URL url = new URL(infoUrl);
         BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
         String line = null;
         int offset;
         while ((line = in.readLine()) != null) {
            offset = line.indexOf('=');
            // offset > 0 skips lines with no '=' or with '=' in first place. The line is split at
            // the first '=', so values may contain '='. " title = My App " becomes TITLE -> "My
            // App", and a repeated key keeps its last value.
            if (offset > 0) {
               String name = line.substring(0, offset).trim();
               String value = line.substring(offset + 1).trim();
               values.put(name.toUpperCase(), value);
            }
         }
         
         // Set only after the whole file is read. A failure partway keeps the entries read so far,
         // but loaded stays false.
         this.loaded = true;
         
         log.info("Initialize Partner Info [Code='"+this.code+"'] OK");
      }
      catch (Throwable t) {
         log.info("Load Partner File Failed [Code:'"+this.code+"', "+infoUrl+"]: "+t.getMessage());
      }
   }
}
