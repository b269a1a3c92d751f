/*
 * Describes the tunnel tool: its fixed name "Tunnel", that it is always supported, and the app
 * parameters it defines. The public attribute keys are shared with MQCMetaToolInstance, which sets
 * and reads them on tunnel instances.
 */
package com.ixroren.mqc.tool.tunnel;

import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.info.MQCParameterInfo;

public class MQCTunnelToolInfo extends MQCToolInfo {
    public MQCTunnelToolInfo() {
    }

    @Override
    public String getName() {
        return "Tunnel";
    }

    public boolean isSupported() {
        return true;
    }

    @Override
    public void onInitialize() {
        // The superclass initialization runs first, so the parameter manager is ready before
        // parameters are added.
        super.onInitialize();

        MQCParameterInfo param;

        // define parameters
        param = getAppParamManager().addParameter(MQCParameterInfo.TYPE_STRING,ATTR_LOCAL_PORT);
        param.setName("Local Port");

        param = getAppParamManager().addParameter(MQCParameterInfo.TYPE_STRING,ATTR_TARGET_HOST);
        param.setName("Target Host");

        param = getAppParamManager().addParameter(MQCParameterInfo.TYPE_STRING,ATTR_TARGET_PORT);
        param.setName("Target Port");
    }

    public static final String ATTR_TARGET_HOST        = "TARGET-HOST";
    public static final String ATTR_TARGET_PORT        = "TARGET-PORT";

    public static final String ATTR_LOCAL_HOST         = "LOCAL-HOST";
    public static final String ATTR_LOCAL_PORT         = "LOCAL-PORT";

}
