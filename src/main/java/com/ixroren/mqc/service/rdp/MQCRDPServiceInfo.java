/*
 * Gives the service the name "RDP" and one library instance, held in a static field and shared by
 * all instances. onInitialize sends an "install" query and keeps the returned winver. onConnect
 * then publishes that value as the session's WIN_VER attribute and sends an "initialize" query, so
 * WIN_VER is null unless onInitialize succeeded first.
 */
package com.ixroren.mqc.service.rdp;

import com.ixroren.mqc.lib.api.MQCUtilityInfo;
import com.ixroren.mqc.rdp.MQCRDPLibrary;
import com.ixroren.mqc.rdp.windows.MQCRDPLibraryWindows;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.json.MQCJSONUtil;

import org.json.simple.JSONObject;

public class MQCRDPServiceInfo extends MQCUtilityInfo {

   private final static MQCRDPLibrary LIBRARY = new MQCRDPLibraryWindows();

   private String m_strWinVer = null;

   @Override
   public String getName() {
      return "RDP";
   }

   public MQCRDPLibrary getRDPLibrary() {
      return LIBRARY;
   }

   @Override
   public void onInitialize() {
      JSONObject pRequest = new JSONObject();
      MQCJSONUtil.setStringParam(pRequest, "name", "install");
      MQCResult pResult = getRDPLibrary().executeQuery(MQCJSONUtil.fromJSON(pRequest));
      if (pResult.isSuccess()) {
         m_strWinVer = MQCJSONUtil.getStringParam(pResult.getData(), "winver");
      }
   }

   @Override
   public void onConnect() {
      getSession().getInfo().setAttributeString("WIN_VER", m_strWinVer);
      JSONObject pRequest = new JSONObject();
      MQCJSONUtil.setStringParam(pRequest, "name", "initialize");
      // The result of the initialize query is not examined.
      getRDPLibrary().executeQuery(MQCJSONUtil.fromJSON(pRequest));
   }
}
