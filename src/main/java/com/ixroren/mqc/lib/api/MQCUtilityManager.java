/*
 * Base for managers that keep a registry of pluggable utility classes under a type string from the
 * subclass. The constructor reads a comma-separated class list from a system property and
 * registers each entry. register builds the companion "<class>Info" object and the utility class,
 * then stores the info and class name under the upper-cased info name. create later builds a fresh
 * utility from the stored class name and attaches its info, and connect hands the session to every
 * registered info.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCInfoSerializable;
import com.ixroren.mqc.util.MQCClassUtil;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public abstract class MQCUtilityManager extends MQCManager implements MQCInfoSerializable, MQCPublicApi
{
	private Logger log = null;
   /**
    * Upper-cased utility name to class name; create reads it to instantiate.
    */
   private Map<String, String> m_pClassMap = new ConcurrentHashMap<String, String>();
   private Map<String, MQCUtilityInfo> m_pInfoMap = new ConcurrentHashMap<String, MQCUtilityInfo>();
   /**
    * Keeps registration order; registering the same name twice adds a second entry while both maps
    * keep only the latest.
    */
   private List<MQCUtilityInfo> m_pInfoList = new CopyOnWriteArrayList<MQCUtilityInfo>();

   public MQCUtilityManager()
   {
      log = Logger.getLogger("com.ixroren.mqc." + getType() + "Manager");
      
      // A type of "Report" reads the system property "com.ixroren.mqc.reports".
      List<String> pList = getDefaultClassList(getType().toLowerCase() + "s");
      for (String strClass : pList)
      {
         register(strClass);
      }
   }
   
   /**
    * Life Cycle Events
    */
   
   protected void onReset()
   {
   }

   protected boolean onRefresh()
   {
      return true;
   }
   
   protected void onSessionEvent(int iEventType)
   {
   }

   /**
    * Utility Information
    */
   
   public abstract String getType();
   
   public MQCUtilityInfo getInfo(String strName)
   {
      MQCUtilityInfo pInfo = null;
      if (strName != null)
      {
         // Upper-cased to match the keys stored by register; a null name gives null.
         strName = strName.toUpperCase();
         pInfo = m_pInfoMap.get(strName);
      }
      return pInfo;
   }
   
   public Collection<MQCUtilityInfo> getInfoList()
   {
      return m_pInfoList;
   }
   
   public void connect()
   {
      // Connect each registered utility to the session
      for (MQCUtilityInfo pInfo : m_pInfoList)
      {
         pInfo.connect(getSession());
      }
   }
   
   /*****
    * Registration
    *****/

   public void register(String strClassName)
   {
      // The info class name is the utility class name plus "Info", e.g. "a.b.Foo" gives
      // "a.b.FooInfo".
      MQCUtilityInfo pInfo = MQCClassUtil.getInstance(MQCUtilityInfo.class, strClassName + "Info");
      if (pInfo != null)
      {
         String strName = pInfo.getName().toUpperCase();

         // This instance only checks that the utility class can be built; create makes a new one
         // for each request.
         MQCUtility pUtility = MQCClassUtil.getInstance(MQCUtility.class, strClassName);
         if (pUtility != null)
         {
            // Stored before initialize, so a utility whose initialize throws stays registered; the
            // failure is only logged and printed.
            m_pInfoMap.put(strName, pInfo);
            m_pClassMap.put(strName, strClassName);
            m_pInfoList.add(pInfo);

            try
            {
               pInfo.initialize(getType());
               log.fine("Register [Name=" + strName + ", Class=" + strClassName + "] OK");
            }
            catch(Throwable t)
            {
               log.info("Register [Name=" + strName + ", Class=" + strClassName + "] Failed: " + t.getMessage());
               t.printStackTrace();
            }
         }
         else log.info("Register [Name=" + strName + "," +
                       "Class=" + strClassName + "] Failed: Invalid Utility Class");
      }
      else log.info("Register [Class=" + strClassName + "] Failed: Invalid Info Class");
   }
   
   public MQCUtility create(String strName)
   {
      // strName must not be null. The result is null if the name is unknown or the class cannot be
      // instantiated.
      strName = strName.toUpperCase();
      MQCUtilityInfo pInfo = getInfo(strName);
      MQCUtility pInstance = null;
      
      if (pInfo != null)
      {
         String strClass = m_pClassMap.get(strName);
         if (strClass != null)
         {
            pInstance = MQCClassUtil.getInstance(MQCUtility.class, strClass);
            if (pInstance != null)
            {
               pInstance.setInfo(pInfo);
            }
         }
      }

      return pInstance;
   }
   
   public Set<String> getList()
   {
      // The live key set of upper-cased names, not a copy.
      return m_pClassMap.keySet();
   }
   
   /*****
    * Classes
    *****/
   
   private List<String> getDefaultClassList(String strType)
   {
      List<String> pList = new ArrayList<String>();
      
      // Read the comma separated class list from the system properties
      String strProperty = "com.ixroren.mqc." + strType;
      String strList = System.getProperty(strProperty);
      if (strList != null)
      {
         // Empty tokens are skipped but spaces are kept, so "A, B" registers "A" and " B".
         StringTokenizer st = new StringTokenizer(strList, ",", false);
         while (st.hasMoreTokens())
         {
            String strToken = st.nextToken();
            pList.add(strToken);
         }
      }
      
      return pList;
   }
}
