package com.ixroren.mqc.tool.proxy;

import com.ixroren.mqc.lib.info.MQCParameterInfo;
import com.ixroren.mqc.tool.meta.MQCMetaToolInfo;
import com.ixroren.mqc.tool.meta.MQCMetaToolOSInfo;

/**
 * Tool info that starts Firefox with a dedicated profile and a configurable URL.
 */
public class MQCProxyToolInfo extends MQCMetaToolInfo {

    public static final String ATTR_URL = "URL";

    public String getName() {
        return "proxy";
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        setRemotePort(12345);
        // Create parameter
        MQCParameterInfo paramInfo = getAppParamManager().addParameter(MQCParameterInfo.TYPE_STRING, ATTR_URL);
        paramInfo.setName("Url");
        paramInfo.setValue("http://www.sample-site.example");

        // Create OS specific settings for Windows
        MQCMetaToolOSInfo osInfo = new MQCMetaToolOSInfo();
        osInfo.setName("Windows");
        osInfo.setAvailable(true); // this application is for windows supported
        osInfo.setAppInstallPath("https://www.mozilla.org/en-US/firefox/new/");
        osInfo.setAppTemplatePath("firefox/profile");
        String windowsAppDir = System.getenv("ProgramFiles");
        osInfo.setAppCommand(windowsAppDir+"\\Mozilla Firefox\\firefox.exe");
        osInfo.setAppCommandArgList(new String[]{"-no-remote", "-profile", "${META_TEMPLATE_PATH}", "-url", "${"+ATTR_URL+"}"});
        addOSInfo(osInfo);

        // Create OS specific settings for MAC
        osInfo = new MQCMetaToolOSInfo();
        osInfo.setName("MacOSX");
        osInfo.setAvailable(true); // this application is for mac supported
        osInfo.setAppInstallPath("https://www.mozilla.org/en-US/firefox/new/");
        osInfo.setAppTemplatePath("firefox/profile");
        osInfo.setAppCommand("/Applications/Firefox.app/Contents/MacOS/firefox");
        osInfo.setAppCommandArgList(new String[]{"-no-remote", "-profile", "${META_TEMPLATE_PATH}", "-url", "${"+ATTR_URL+"}"});
        addOSInfo(osInfo);
    }
}
