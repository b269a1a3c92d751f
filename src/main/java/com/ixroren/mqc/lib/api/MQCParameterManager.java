/*
 * Stores named, typed parameter values in insertion order, plus a separate map of display
 * information for parameter groups. Every parameter id is lower-cased before it is stored or
 * looked up, so "Port", "PORT" and "port" name one entry, and a null id becomes the key "null".
 * The typed setParamValue overloads create an entry through addParameter when none exists, then
 * set its value. The typed getters return false or 0 when the id is absent.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.info.MQCDisplayInfo;
import com.ixroren.mqc.lib.info.MQCParameterInfo;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MQCParameterManager implements MQCPublicApi {

   /**
    * Both maps are synchronized wrappers around LinkedHashMap, so single calls are thread-safe and
    * iteration follows insertion order. Iterating the views returned below needs a lock on the map
    * itself.
    */
   private Map<String, MQCParameterInfo> m_pParamMap = Collections.synchronizedMap(new LinkedHashMap<String, MQCParameterInfo>());
   private Map<String, MQCDisplayInfo> m_pParamGroupMap = Collections.synchronizedMap(new LinkedHashMap<String, MQCDisplayInfo>());

   ////////////////////////////////////////////////////////////
   public Set<String> getParamIdList() {
      // A live view of the lower-cased ids. It changes as parameters are added, and removing an id
      // through it removes that parameter.
      return m_pParamMap.keySet();
   }

   ////////////////////////////////////////////////////////////
   public int getSize() {
      return m_pParamMap.size();
   }

   ////////////////////////////////////////////////////////////
   public Collection<MQCParameterInfo> getParameterList() {
      return m_pParamMap.values();
   }

   ////////////////////////////////////////////////////////////
   public void setParamValue(String strId, String strValue) {
      // An existing entry keeps the type it was created with. Calling this for "timeout" after
      // setParamValue("timeout", 30) leaves it TYPE_INT and only sets the value.
      MQCParameterInfo pInfo = addParameter(MQCParameterInfo.TYPE_STRING, strId);
      pInfo.setValue(strValue);
   }

   ////////////////////////////////////////////////////////////
   public void setParamValue(String strId, boolean bValue) {
      MQCParameterInfo pInfo = addParameter(MQCParameterInfo.TYPE_BOOL, strId);
      pInfo.setValue(bValue);
   }

   ////////////////////////////////////////////////////////////
   public void setParamValue(String strId, int iValue) {
      MQCParameterInfo pInfo = addParameter(MQCParameterInfo.TYPE_INT, strId);
      pInfo.setValue(iValue);
   }

   ////////////////////////////////////////////////////////////
   public void setParamValue(String strId, long lValue) {
      MQCParameterInfo pInfo = addParameter(MQCParameterInfo.TYPE_LONG, strId);
      pInfo.setValue(lValue);
   }

   ////////////////////////////////////////////////////////////
   public boolean hasParamValue(String strId) {
      // Returns false both when the id is missing and when the stored value is null.
      return getParamValue(strId) != null;
   }

   ////////////////////////////////////////////////////////////
   public String getParamValue(String strId) {
      MQCParameterInfo pInfo = getParameter(strId);
      return pInfo != null ? pInfo.getValue() : null;
   }

   ////////////////////////////////////////////////////////////
   public boolean getParamValueAsBool(String strId) {
      MQCParameterInfo pInfo = getParameter(strId);
      return pInfo != null ? pInfo.getValueAsBoolean() : false;
   }

   ////////////////////////////////////////////////////////////
   public long getParamValueAsLong(String strId) {
      MQCParameterInfo pInfo = getParameter(strId);
      return pInfo != null ? pInfo.getValueAsLong() : 0;
   }

   ////////////////////////////////////////////////////////////
   public int getParamValueAsInt(String strId) {
      MQCParameterInfo pInfo = getParameter(strId);
      return pInfo != null ? pInfo.getValueAsInt() : 0;
   }

   ////////////////////////////////////////////////////////////
   public MQCParameterInfo getParameter(String strId) {
      strId = ("" + strId).toLowerCase();
      return m_pParamMap.get(strId);
   }

   ////////////////////////////////////////////////////////////
   public void addParameterList(Collection<MQCParameterInfo> pParamList) {
      for (MQCParameterInfo pParamInfo : pParamList) {
         // Stores the given objects themselves under a lower-cased key, replacing any entry with
         // the same id. The object's own id is not changed.
         String strId = ("" + pParamInfo.getId()).toLowerCase();
         m_pParamMap.put(strId, pParamInfo);
      }
   }

   ////////////////////////////////////////////////////////////
   public void addParameterGroup(String strName, MQCDisplayInfo pDisplayInfo) {
      // Group names are used as given, with no lower-casing, so "Main" and "main" are different
      // groups.
      m_pParamGroupMap.put(strName, pDisplayInfo);
   }

   ////////////////////////////////////////////////////////////
   public MQCDisplayInfo getParameterGroupInfo(String strName) {
      return m_pParamGroupMap.get(strName);
   }

   ////////////////////////////////////////////////////////////
   public MQCParameterInfo addParameter(int iType, String strId) {
      // An id already present returns its existing entry unchanged and iType is ignored. Only a
      // new entry gets iType and the lower-cased id.
      strId = ("" + strId).toLowerCase();

      MQCParameterInfo pInfo = null;
      if (!m_pParamMap.containsKey(strId)) {
         pInfo = new MQCParameterInfo();
         pInfo.setType(iType);
         pInfo.setId(strId);
         m_pParamMap.put(strId, pInfo);
      } else {
         pInfo = m_pParamMap.get(strId);
      }
      return pInfo;
   }

   ////////////////////////////////////////////////////////////
   public void removeParameter(String strId) {
      strId = ("" + strId).toLowerCase();
      m_pParamMap.remove(strId);
   }

   ////////////////////////////////////////////////////////////
   public void clear() {
      // Removes parameters only; the group map keeps its entries.
      m_pParamMap.clear();
   }

}
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
