/*
 * Describes the "rda" tool on top of the RDP tool info: it adds a string PATH application
 * parameter with a localized label and description and an empty default, then clears all tool
 * parameters.
 */
package com.ixroren.mqc.tool.rda;

import com.ixroren.mqc.lib.info.MQCParameterInfo;
import com.ixroren.mqc.tool.rdp.MQCRDPToolInfo;

public class MQCRDAToolInfo extends MQCRDPToolInfo {
	@Override
	public String getName() {
		return "rda";
	}
	
	@Override
	public void onInitialize() {
		super.onInitialize();
		MQCParameterInfo param = this.getAppParamManager().addParameter(MQCParameterInfo.TYPE_STRING, "PATH");
		param.setName(this.getString("PATH.LABEL"));
		param.setDesc(this.getString("PATH.DESC"));
		param.setValue("");
		this.getToolParamManager().clear();
	}
}
