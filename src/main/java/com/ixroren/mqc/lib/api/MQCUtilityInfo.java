/*
 * Describes a utility and prepares its folders. initialize copies the bundled template resources
 * into a local folder under the device root, then calls onInitialize. connect later binds a
 * session, derives a data folder under the session root path and calls onConnect. Call initialize
 * before relying on getPath or getType, and connect before getSession or getDataPath.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.device.MQCDevice;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCTokenReplacingUtil;

import java.io.File;
import java.net.URL;
import java.util.logging.Logger;

public abstract class MQCUtilityInfo implements MQCPublicApi
{
   private static final Logger log = Logger.getLogger("com.ixroren.mqc.MQCToolInfo");
   
   public MQCUtilityInfo()
   {
   }
   
   public String getDataPath()
   {
      return m_strDataPath;
   }
   
   public String getPath()
   {
      return m_strTemplatePath;
   }
   
   public MQCSession getSession()
   {
      return m_pSession;
   }
   
   // Type (lower case, ex: tool)
   public String getType()
   {
      return m_strType;
   }

   // Return the name (ID) of the utility
   public abstract String getName();
   
   /*****
    * Template
    *****/
   
   private String m_strTemplatePath = null; // Full path of the local template folder
   private String m_strDataPath     = null; // Path of the session folder where data files are saved
   private String m_strType         = null;
   private MQCSession m_pSession      = null;

   private URL getTemplateSourceURL()
   {
      return MQCDevice.getDefault().getResourcePath(getClass(), "template");
   }
   
   public void initialize(String strType)
   {
      // The stored type is lower-cased, but the local path below uses strType as given; for type
      // Tool and name x the folder is <root>/Tools/x, while getType returns tool.
      m_strType = strType.toLowerCase();
      URL pSourceFolder = getTemplateSourceURL();
      File pRootDir = MQCDevice.getDefault().getRootDir();
      String strLocalPath = pRootDir.getAbsolutePath() + "/" + strType + "s/" + getName();
      File pLocalFolder = new File(strLocalPath).getAbsoluteFile();
      pLocalFolder.mkdirs();
      m_strTemplatePath = pLocalFolder.getAbsolutePath();
      
      // A negative count is treated as a failed extraction and is only logged; initialization
      // continues and onInitialize still runs.
      int iCount = MQCTokenReplacingUtil.copyFiles(pSourceFolder, pLocalFolder, true);
      
      if (iCount >= 0)
      {
         log.fine("Extract Template [Type=" + strType + ", Name=" + getName() +
                  "] OK [Source=" + pSourceFolder + ", Local=" + pLocalFolder +
                  ", Count=" + iCount + " files]");
      }
      else log.info("Extract Template [Type=" + strType + ", Name=" + getName() +
                    "] Failed [Source=" + pSourceFolder + ", Local=" + pLocalFolder + "]");
      
      onInitialize();
   }
   
   public void connect(MQCSession pSession)
   {
      m_pSession = pSession;

      // Get the Data Path for this utility
      String strDataPath = null;
      String strRootPath = pSession.getRootPath();
      // With a null root path the previous data path is kept and onConnect still runs.
      if (strRootPath != null)
      {
         // No separator is inserted after the root path, so root /s/, type tool and name x give
         // /s/tools/x/.
         strDataPath = strRootPath + getType() + "s/" + getName() + "/";
         m_strDataPath = strDataPath;
      }
      
      onConnect();
      log.fine("Connect OK [Type=" + getType() + ", Name=" + getName() + ", DataPath=" + strDataPath + "]");
   }
   
   public abstract void onInitialize();      
   public void onConnect()
   {
   }
}
