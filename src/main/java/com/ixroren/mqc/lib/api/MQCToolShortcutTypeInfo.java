/*
 * Plain holder pairing a tool id with a type string and a display info object. The id and type
 * start null, while the display info is created once per instance and returned by reference, so
 * callers edit it in place.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.info.MQCDisplayInfo;
import com.ixroren.mqc.util.MQCPublicApi;

public class MQCToolShortcutTypeInfo implements MQCPublicApi
{
   public void setToolId(String strId)
   {
      m_strToolId = strId;
   }
   
   public String getToolId()
   {
      return m_strToolId;
   }
   
   public void setType(String strType)
   {
      m_strType = strType;
   }
   
   public String getType()
   {
      return m_strType;
   }
   
   public MQCDisplayInfo getDisplayInfo()
   {
      return m_pDisplayInfo;
   }
   
   private String       m_strToolId       = null;
   private String       m_strType         = null;
   private MQCDisplayInfo m_pDisplayInfo  = new MQCDisplayInfo();
}
