/*
 * Describes the RDP tool to the platform: its name, default port 3389, two options and the client
 * program to start on Windows and on macOS. The constructor does all of the setup by calling
 * inherited registration methods in turn, so every new instance carries the same options and
 * platform entries. Both platforms use the same connection template, so one template file serves
 * either client.
 */
package com.ixroren.mqc.tool.rdp;

import com.ixroren.mqc.lib.account.ConfigOption;
import com.ixroren.mqc.tool.meta.MQCMetaTool;
import com.ixroren.mqc.tool.meta.MQCMetaToolInfo;
import com.ixroren.mqc.tool.meta.MetaPlatformConfig;
import com.ixroren.mqc.util.MQCSystemUtil;

public class MQCRDPToolInfo extends MQCMetaToolInfo
{
	private static String multimonKey = "USE_MULTIMON";
	private static String rdpIsAppKey = "RDP_IS_APP";
	private static String rdpAppPathKey = "RDP_APP_PATH";
	private static String rdpAppParamsKey = "RDP_APP_PARAMS";
	private static String rdpTokenKey = "RDP_TOKEN";
	private static String rdpUsernameKey = "RDP_USERNAME";
	private static String rdpReconnectionEnabledKey = "RDP_RECONNECTION_ENABLED";
	private static String singleSignonKey = "SINGLE_SIGNON";
  
	public MQCRDPToolInfo() {
		boolean isOsX64;
		setToolName("rdp");
		setPort(3389);
		
		ConfigOption multimon;
		// Multi-monitor is registered through addOption and is off by default.
		multimon = addOption(1, multimonKey);
		multimon.setValueBoolean(false);

		ConfigOption singleSignon;
		// Single sign-on is created through the settings service list rather than addOption, gets
		// a translated label and description, and is on by default.
		singleSignon =  getSettings().getOrCreateService(1, singleSignonKey);
		singleSignon.setName(translate("SINGLE_SIGNON.LABEL"));
		singleSignon.setDescription(translate("SINGLE_SIGNON.DESC"));
		singleSignon.setValueBoolean(true);		
		
		MetaPlatformConfig windows = new MetaPlatformConfig();
		windows.setName("Windows");
		windows.setEnabled(true);
		windows.setWorkingDirectory(null);
		windows.setArguments("");
		
		isOsX64 = false;
		if (MQCSystemUtil.isWindows())
		{			
			// True only for a 32-bit JVM on 64-bit Windows: the ProgramFiles(x86) variable exists
			// only on 64-bit Windows, and os.arch reports x86 for a 32-bit JVM; on other hosts the
			// flag stays false and the System32 path is used.
			isOsX64 = System.getenv("ProgramFiles(x86)") != null && "x86".equals(System.getProperty("os.arch"));
		}
		// On 64-bit Windows, Sysnative reaches the native System32 folder from a 32-bit process.
		if (isOsX64)
		{
			windows.setExecutable(System.getenv("SystemRoot") + "\\Sysnative\\mstsc.exe");
			
		} else
		{
			windows.setExecutable(System.getenv("SystemRoot") + "\\System32\\mstsc.exe");
		}		
		windows.setTemplates(new String[] { "${META_APP_TEMPLATE_PATH}/mqc.rdp" });
		
		addPlatform(windows);

		MetaPlatformConfig macos = new MetaPlatformConfig();
		macos.setName("MacOSX");
		macos.setEnabled(true);
		macos.setWorkingDirectory(null);
		macos.setArguments("");
		// The macOS client is looked up inside the tool's base path rather than in a system
		// location.
		macos.setExecutable(MQCMetaTool.getBasePath() + "/tools/rdp/Microsoft Remote Desktop.app/Contents/MacOS/Microsoft Remote Desktop");
		macos.setTemplates(new String[] { "${META_APP_TEMPLATE_PATH}/mqc.rdp" });
		addPlatform(macos);
	}
}
