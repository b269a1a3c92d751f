/*
 * Holds the session's console-locking settings, an on/off flag and a time, and copies them to and
 * from a MQCGenericInfo tree. save writes a SETTINGS node holding a CONSOLE_LOCKING node with
 * ENABLED and TIME attributes, and load reads the same path back. The setters store values as
 * given, with no range check on the time.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.data.MQCInfoSerializable;
import com.ixroren.mqc.util.MQCPublicApi;

public class MQCSessionConfiguration implements MQCInfoSerializable, MQCPublicApi {

   private static final String ATTR_TYPE_SETTINGS = "SETTINGS";
   private static final String ATTR_TYPE_CONSOLE_LOCKING = "CONSOLE_LOCKING";
   private static final String ATTR_TYPE_ENABLED = "ENABLED";
   private static final String ATTR_TYPE_TIME = "TIME";

   private boolean m_bIsConsoleLockingEnabled = true;
   /**
    * Defaults used until load finds a CONSOLE_LOCKING node: locking enabled, time 10.
    */
   private int m_iConsoleLockingTime = 10;

   /////////////////////////////////////////////////////////////////////////////
   public boolean isConsoleLockingEnabled() {
      return m_bIsConsoleLockingEnabled;
   }

   /////////////////////////////////////////////////////////////////////////////
   public void setConsoleLockingEnabled(boolean bEnabled) {
      this.m_bIsConsoleLockingEnabled = bEnabled;
   }

   /////////////////////////////////////////////////////////////////////////////
   public int getConsoleLockingTime() {
      return m_iConsoleLockingTime;
   }

   /////////////////////////////////////////////////////////////////////////////
   public void setConsoleLockingTime(int iTime) {
      this.m_iConsoleLockingTime = iTime;
   }

   /////////////////////////////////////////////////////////////////////////////
   @Override
   public void load(MQCGenericInfo pInfo) {
      // If SETTINGS or CONSOLE_LOCKING is missing, the current field values are left untouched.
      MQCGenericInfo pSettingsInfo = pInfo.getAttributeInfo(ATTR_TYPE_SETTINGS);
      if (pSettingsInfo != null) {

         MQCGenericInfo pLockInfo = pSettingsInfo.getAttributeInfo(ATTR_TYPE_CONSOLE_LOCKING);
         if (pLockInfo != null) {
            m_bIsConsoleLockingEnabled = pLockInfo.getAttributeBool(ATTR_TYPE_ENABLED, true);
            // When the node exists but an attribute is missing, the fallbacks are true and 30, not
            // the field default of 10. For example, a node holding only ENABLED=false loads as
            // disabled with time 30.
            m_iConsoleLockingTime = pLockInfo.getAttributeInt(ATTR_TYPE_TIME, 30);
         }
      }
   }

   /////////////////////////////////////////////////////////////////////////////
   ////////////////////////////////////////////////////////
   @Override
   public void save(MQCGenericInfo pInfo) {

      // Fresh nodes are built on each call, so a save followed by a load gives back the same flag
      // and time.
      MQCGenericInfo pLockInfo = new MQCGenericInfo();
      pLockInfo.setAttributeBool(ATTR_TYPE_ENABLED, isConsoleLockingEnabled());
      pLockInfo.setAttributeInt(ATTR_TYPE_TIME, getConsoleLockingTime());

      MQCGenericInfo pSettingsInfo = new MQCGenericInfo();
      pSettingsInfo.setAttributeInfo(ATTR_TYPE_CONSOLE_LOCKING, pLockInfo);

      pInfo.setAttributeInfo(ATTR_TYPE_SETTINGS, pSettingsInfo);

   }


}
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
