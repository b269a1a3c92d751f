package com.ixroren.mqc.tool.rdp;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.tool.meta.MQCMetaTool;

import java.util.logging.Level;

public class MQCRDPTool extends MQCMetaTool {

    public boolean setUserEnabled(String username, boolean enabled) {
        boolean ok = false;
        username = username.toLowerCase();

        MQCData ex = dx();

        if (isRunning()) {
            MQCGenericInfo request = new MQCGenericInfo();
            request.setAttributeString("TYPE", "SetupUser");
            request.setAttributeBool("ENABLE", true);
            request.setAttributeString("USERNAME", username);
            request.setAttributeData("EX", ex);

            MQCGenericInfo response = new MQCGenericInfo();
            int response_result;
            if ((response_result = sendServiceRequest("rdp", request, response)) == 0) {
                int status;
                if ((status = response.getAttributeInt("STATUS")) >= 0) {
                    ok = true;
                } else {
                    log(Level.INFO, "EnableUser [User="+username+", Enabled=true"+"] Failed: Status "+status);
                }
            }
        }

        log(ok ? Level.FINE : Level.INFO, "EnableUser [User="+username+", Enabled=true]"+" "+(ok?"OK":"Failed"));
        return ok;
    }

}
