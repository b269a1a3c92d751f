/*
 * Looks up interface strings in a resource bundle for the default locale, falling back to the key
 * itself when the lookup fails.
 */
package com.ixroren.mqc.ui.locale;

import java.util.Locale;
import java.util.ResourceBundle;

public class MQCUILocale {

   private static final String BUNDLE_NAME = "com.ixroren.mqc.ui.locale.StringsBundle";

   public static String getString(String key) {
      // Keys are matched in upper case, but the fallback is the key exactly as passed. A null key
      // throws here, outside the try block.
      String k2 = key.toUpperCase();
      String value = key;
      try {
         ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault(), MQCUILocale.class.getClassLoader());
         if (bundle != null) {
            value = bundle.getString(k2);
            // Strips one leading and one trailing double quote, so a stored "Cancel" in quotes
            // comes back as Cancel without them.
            if (value.charAt(0) == '"') {
               value = value.substring(1);
            }
            if (value.charAt(value.length() - 1) == '"') {
               value = value.substring(0, value.length() - 1);
            }
         }
      }
      catch (Throwable t) {
         // fall back to the key as given
      }
      return value;
   }

}
