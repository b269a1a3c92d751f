/*
 * Resolves single sign-on and the username for one application. An application-level SINGLE_SIGNON
 * parameter overrides the tool-wide one. The username is the login name under single sign-on,
 * otherwise the application's USERNAME parameter.
 */
package com.ixroren.mqc.util.app;

import com.ixroren.mqc.lib.api.MQCTool;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.info.MQCAppInfo;

public class MQCRDPAppInfoUtil {
    public static boolean isSingleSignOn( MQCToolInfo pInfo, MQCAppInfo pAppInfo ) {
        // Get possible single sign-on parameter
        boolean bSingleSignOn = pInfo.getAppParamManager().getParamValueAsBool( "SINGLE_SIGNON" );

        // Take application specific value instead
        if( pAppInfo.getParamManager().hasParamValue( "SINGLE_SIGNON" ) )
            bSingleSignOn = pAppInfo.getParamManager().getParamValueAsBool( "SINGLE_SIGNON" );

        return bSingleSignOn;
    }

    public static String getAppUsername(MQCTool pTool, MQCAppInfo pAppInfo ) {
        String strUsername = pTool.getUsername();

        // Without single sign-on the USERNAME parameter is returned even when empty, unlike
        // setupApp, which then falls back to the login name.
        if( MQCRDPAppInfoUtil.isSingleSignOn( (MQCToolInfo) (Object) pTool.getInfo(), pAppInfo ) == false ) {
            strUsername = pAppInfo.getParamManager().getParamValue( "USERNAME" );
        }

        return strUsername;
    }
}
