/*
 * Describes the RDP tool to the base meta-tool framework. onInitialize first runs the base setup,
 * then sets default port 3389 and registers a multi-monitor tool option (off by default) and a
 * single sign-on app parameter (on by default). It then adds one launch descriptor each for
 * Windows, MacOSX and Android. Every descriptor launches the client with the shortcut file under
 * ${META_TEMPLATE_PATH}/shortcut/mqc.rdp. MQCRDPToolInstance reads the two parameters and writes
 * some of the ATTR_ keys before it refreshes its template.
 */
package com.ixroren.mqc.tool.rdp;

import com.ixroren.mqc.lib.info.MQCParameterInfo;
import com.ixroren.mqc.tool.meta.MQCMetaToolInfo;
import com.ixroren.mqc.tool.meta.MQCMetaToolOSInfo;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.io.File;

public class MQCRDPToolInfo extends MQCMetaToolInfo {

    public static final String OPTION_USE_MULTIMON = "USE_MULTIMON";
    public static final String PARAM_SINGLE_SIGNON = "SINGLE_SIGNON";
    public static final String PARAM_PATH = "PATH";

    /**
     * Parameter keys for per-session values; MQCRDPToolInstance.onActivate writes the token,
     * username and multimon entries.
     */
    public static final String ATTR_RDP_TOKEN = "RDP_TOKEN";
    public static final String ATTR_RDP_PORT = "RDP_PORT";
    public static final String ATTR_RDP_USERNAME = "RDP_USERNAME";
    public static final String ATTR_RDP_APP_PATH = "RDP_APP_PATH";
    public static final String ATTR_RDP_APP_PARAMS = "RDP_APP_PARAMS";
    public static final String ATTR_RDP_MULTIMON = "RDP_MULTIMON";

    public String getName() {
        return "rdp";
    }

    public void onInitialize() {
        super.onInitialize();

        // MQCRDPToolInstance.onOpen separately stores TARGET-PORT from the service's TSPORT reply,
        // which also falls back to 3389.
        setRemotePort(3389);

        {
            // onActivate converts this boolean into ATTR_RDP_MULTIMON as "1" or "0".
            MQCParameterInfo parameter_info = getToolParamManager().addParameter(1, OPTION_USE_MULTIMON);
            parameter_info.setValue(false);
        }

        {
            MQCParameterInfo parameter_info = getAppParamManager().addParameter(1, PARAM_SINGLE_SIGNON);
            parameter_info.setName(getString("SINGLE_SIGNON.LABEL"));
            parameter_info.setDesc(getString("SINGLE_SIGNON.DESC"));
            // When true and setupApplication returns a non-empty token, onActivate builds a
            // token-qualified username instead of a local one.
            parameter_info.setValue(true);
        }

        // Windows
        {
            MQCMetaToolOSInfo os_info = new MQCMetaToolOSInfo();
            os_info.setName("Windows");
            os_info.setAvailable(true);
            os_info.setAppInstallPath(null);
            os_info.setAppTemplatePath("");

            // On 64-bit Windows, a 32-bit process asking for System32 is redirected to the 32-bit
            // folder, so Sysnative is used when available to reach the native 64-bit client.
            if (MQCSystemUtil.is64Windows() && MQCSystemUtil.isWindowsSysnativeAvailable()) {
                os_info.setAppCommand(System.getenv("SystemRoot") + "\\Sysnative\\mstsc.exe");
            } else {
                os_info.setAppCommand(System.getenv("SystemRoot") + "\\System32\\mstsc.exe");
            }

            os_info.setAppCommandArgList(new String[]{
                "${META_TEMPLATE_PATH}/shortcut/mqc.rdp"
            });

            addOSInfo(os_info);
        }

        // MacOSX
        {
            MQCMetaToolOSInfo os_info = new MQCMetaToolOSInfo();
            os_info.setName("MacOSX");
            os_info.setAvailable(true);
            os_info.setAppInstallPath(null);
            os_info.setAppTemplatePath("");

            String resource_path = ".";
            {
                String current_path;
                File current_path_file;
                int n;
                // Takes the working directory's absolute path up to and including "/MQC" (n + 4
                // covers its four characters). For example, "/Users/x/MQC/bin" finds n = 8 and
                // yields "/Users/x/MQC". A match at index 0 or no match gives ".".
                resource_path = (
                        (n = (current_path = (current_path_file = new File(".")).getAbsolutePath()).indexOf("/MQC")) > 0 ?
                          current_path.substring(0, n + 4) : "."
                );
            }
            // The client executable is expected to be bundled under the base path, not installed
            // system-wide.
            os_info.setAppCommand(resource_path + "/tools/rdp/Microsoft Remote Desktop.app/Contents/MacOS/Microsoft Remote Desktop");

            os_info.setAppCommandArgList(new String[]{
                "${META_TEMPLATE_PATH}/shortcut/mqc.rdp"
            });

            addOSInfo(os_info);
        }

        // Android
        {
            MQCMetaToolOSInfo os_info = new MQCMetaToolOSInfo();
            os_info.setName("Android");
            os_info.setAvailable(true);
            // Only this descriptor supplies an install location; the desktop entries pass null.
            os_info.setAppInstallPath("https://play.google.com/store/apps/details?id=com.microsoft.rdc.android");
            os_info.setAppTemplatePath("");
            // A MIME type stands in for an executable here. The two extra arguments after the
            // shortcut are the client package and activity names.
            os_info.setAppCommand("application/rdp");

            os_info.setAppCommandArgList(new String[]{
                "${META_TEMPLATE_PATH}/shortcut/mqc.rdp",
                "com.microsoft.rdc.android",
                "com.microsoft.rdc.ui.activities.HomeActivity"
            });

            addOSInfo(os_info);
        }
    }

    // Path up to and including "/MQC" in the working directory, or "." if absent
    private static String getBasePath() {
        String resource_path = ".";
        {
            String current_path;
            File current_path_file;
            int n;
            resource_path = (
                    (n = (current_path = (current_path_file = new File(".")).getAbsolutePath()).indexOf("/MQC")) > 0 ?
                            current_path.substring(0, n + 4) : "."
            );
        }

        return resource_path;
    }
}
