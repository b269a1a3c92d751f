/*
 * Prepares an RDP session through requests to the "rdp" service. onOpen asks for terminal services
 * info and stores the reported port as TARGET-PORT. On first activation, onActivate calls
 * setupApplication, which sends encrypted credentials and returns a token, "" or null. onActivate
 * then writes the RDP username, and the token when single sign-on applies, plus the multimon flag,
 * and refreshes the template before base activation.
 */
package com.ixroren.mqc.tool.rdp;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.tool.meta.MQCMetaToolInstance;
import com.ixroren.mqc.util.StringUtil;

import java.util.logging.Level;

public class MQCRDPToolInstance extends MQCMetaToolInstance {

    public boolean onOpen() {

        // Query Terminal Services Port
        {
            MQCGenericInfo request = new MQCGenericInfo();
            request.setAttributeString("TYPE", "GetTSInfo");

            MQCGenericInfo response = new MQCGenericInfo();
            int response_result;
            // A result of 0 means a reply arrived; a negative STATUS means the service failed, and
            // TARGET-PORT is then left as it was.
            if ((response_result = getTool().sendServiceRequest("rdp", request, response)) == 0) {
                int status;
                if ((status = response.getAttributeInt("STATUS")) >= 0) {
                    // The call supplies 3389 as its default, and the port is stored as a string.
                    int tsPort = response.getAttributeInt("TSPORT", 3389);
                    getParameterManager().setParamValue("TARGET-PORT", ""+tsPort);
                }
            }
        }

        // A failed port query does not block opening.
        return super.onOpen();
    }

    public boolean onActivate() {

        // An already active instance skips the SetupApp request and parameter rewrites.
        if (super.isActive()) {
            return super.onActivate();
        }

        {
            String path = null;
            String username = getTool().getUsername();
            String token = setupApplication(
                    true,
                    path,
                    username
            );

            boolean singleSignOn = getParameterManager().getParamValueAsBool(
                    MQCRDPToolInfo.PARAM_SINGLE_SIGNON
            );

            if (StringUtil.isEmpty(token) || !singleSignOn) {

                getParameterManager().setParamValue(
                        MQCRDPToolInfo.ATTR_RDP_USERNAME,
                        ".\\" + getSafeUsername()
                );

            } else {

                getParameterManager().setParamValue(
                        MQCRDPToolInfo.ATTR_RDP_TOKEN,
                        token
                );

                // With token "MQCxyz" the username becomes "MQCxyz\a.b.com", and the token is also
                // stored on its own.
                getParameterManager().setParamValue(
                        MQCRDPToolInfo.ATTR_RDP_USERNAME,
                        token + "\\" + getSafeUsername()
                );

            }
        }

        {
            boolean useMultimon = getParameterManager().getParamValueAsBool(
                    MQCRDPToolInfo.OPTION_USE_MULTIMON
            );

            getParameterManager().setParamValue(
                    MQCRDPToolInfo.ATTR_RDP_MULTIMON,
                    useMultimon ? "1" : "0"
            );
        }

        // Runs after every parameter write above so the template sees the final values.
        refreshTemplate();
        return super.onActivate();

    }

    private String getSafeUsername() {
        String username;
        String safe_username = (username = getTool().getUsername()).replace('@', '.');
        return safe_username;
    }

    /**
     * Returns null if sending fails or STATUS is negative, and only the status case is logged.
     * Returns "" when the reply has no TOKEN, otherwise "MQC" followed by the remote token.
     */
    public String setupApplication(boolean enabled, String path, String username) {
        String token = null;

        MQCData ex = getTool().getEncryptedCredentials();

        MQCGenericInfo request = new MQCGenericInfo();
        request.setAttributeString("TYPE", "SetupApp");
        request.setAttributeBool("APP-ENABLE", true);
        request.setAttributeString("PATH", path);
        request.setAttributeString("APP-USERNAME", username);
        request.setAttributeData("APP-EX", ex);

        // The same encrypted credentials are sent a second time under EX only when the account
        // enforces a domain.
        if (getTool().getAccountInfo().getEnforceDomain()) {
            request.setAttributeData("EX", ex);
        }

        MQCGenericInfo response = new MQCGenericInfo();
        int response_result;
        if ((response_result = getTool().sendServiceRequest("rdp", request, response)) == 0) {
            int status;
            if ((status = response.getAttributeInt("STATUS")) >= 0) {
                String remote_token;
                if (StringUtil.isEmpty((remote_token = response.getAttributeString("TOKEN")))) {
                    token = "";
                } else {
                    token = "MQC"+remote_token;
                }
            } else {
                log(Level.INFO, "setupApplication [Enabled="+enabled+", Path="+path+", Username="+username+"] Failed: Status "+status);
            }
        }
        return token;
    }
}
