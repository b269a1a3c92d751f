/*
 * Restores and stores user-set tool parameter values through a generic attribute tree, and
 * registers the ping tool at construction. load walks the TOOLS list, matches each entry to a tool
 * info by TOOL_ID, and overwrites only parameters that tool already declares. save writes the same
 * shape back, keyed by tool name.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.info.MQCParameterInfo;
import com.ixroren.mqc.lib.tool.MQCPingTool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

public class MQCToolManager extends MQCUtilityManager
{
    private final Logger log = Logger.getLogger("com.ixroren.mqc.ToolManager");
   
   public MQCToolManager()
   {
      register(MQCPingTool.class.getName());
   }
   
   public String getType()
   {
      return "Tool";
   }
   
   private static final String ATTR_TYPE_TOOL_ID = "TOOL_ID";
   private static final String ATTR_TYPE_TOOLS = "TOOLS";
   private static final String ATTR_TYPE_TOOL_PARAMS = "TOOL_PARAMS";
   
   public void load(MQCGenericInfo pInfo)
   {
      List<MQCGenericInfo> pToolGenericInfoList = pInfo.getAttributeInfoList(ATTR_TYPE_TOOLS);
      if (pToolGenericInfoList != null)
      {
         for (MQCGenericInfo pToolGenericInfo : pToolGenericInfoList)
         {
            String strToolId = pToolGenericInfo.getAttributeString(ATTR_TYPE_TOOL_ID);
            // Lookup goes through the session's tool manager, so getSession() must be non-null
            // here; an id with no matching tool causes the entry to be skipped.
            MQCToolInfo pToolInfo = (MQCToolInfo)getSession().getToolManager().getInfo(strToolId);
            if (pToolInfo != null)
            {
               List<MQCGenericInfo> pToolParamGenericInfoList = pToolGenericInfo.getAttributeInfoList(ATTR_TYPE_TOOL_PARAMS);
               if (pToolParamGenericInfoList != null)
               {
                  for (MQCGenericInfo pToolParamGenericInfo : pToolParamGenericInfoList)
                  {
                     // Each stored parameter is copied into a scratch object only to read its id
                     // and value; the tool's own parameter object keeps everything else.
                     MQCParameterInfo pParamInfo = new MQCParameterInfo();
                     pToolParamGenericInfo.copyTo(pParamInfo);
                     MQCParameterInfo pToolParam = pToolInfo.getToolParamManager().getParameter(pParamInfo.getId());
                     // Saved parameters the tool no longer declares are dropped, so stored data
                     // cannot add new parameters.
                     if (pToolParam != null)
                     {
                        pToolParam.setValue(pParamInfo.getValue());
                     }
                  }
               }
            }
         }
      }
      log.fine("Load OK");
   }
   
   public MQCToolInfo findToolSupportingProtocol(String strProtocol)
   {
      // Returns the first match in getInfoList order, or null when no tool supports the protocol.
      for (MQCUtilityInfo pInfo : getInfoList())
      {
         if ((pInfo instanceof MQCToolInfo) &&
             ((MQCToolInfo)pInfo).isProtocolSupported(strProtocol))
         {
            return (MQCToolInfo)pInfo;
         }
      }
      return null;
   }
   
   public void save(MQCGenericInfo pInfo)
   {
      ArrayList<MQCGenericInfo> pToolInfoList = new ArrayList<MQCGenericInfo>();
      
      Collection<MQCUtilityInfo> pUtilityInfoList = getInfoList();
      for (MQCUtilityInfo pUtilityInfo : pUtilityInfoList)
      {
         // Every registered info must be an MQCToolInfo for this cast to succeed.
         MQCToolInfo pToolInfo = (MQCToolInfo)pUtilityInfo;
         Collection<MQCParameterInfo> pParamList = pToolInfo.getToolParamManager().getParameterList();
         // Tools without parameters are left out entirely, which load tolerates because it only
         // visits the tools that are listed.
         if ((pParamList != null) &&
             (pParamList.size() > 0))
         {
            MQCGenericInfo pToolGenericInfo = new MQCGenericInfo();
            pToolGenericInfo.setAttributeString(ATTR_TYPE_TOOL_ID, pToolInfo.getName());
            
            ArrayList<MQCGenericInfo> pParamGenericInfoList = new ArrayList<MQCGenericInfo>();
            for (MQCParameterInfo pParamInfo : pParamList)
            {
               // Live parameter objects are stored directly as generic entries, the same shape
               // load copies back into an MQCParameterInfo.
               pParamGenericInfoList.add(pParamInfo);
            }
            pToolGenericInfo.setAttributeInfoList(ATTR_TYPE_TOOL_PARAMS, pParamGenericInfoList);
            
            pToolInfoList.add(pToolGenericInfo);
         }
      }

      // TOOLS is always written, as an empty list when no tool has parameters.
      pInfo.setAttributeInfoList(ATTR_TYPE_TOOLS, pToolInfoList);
      log.fine("Save OK");
   }
}
