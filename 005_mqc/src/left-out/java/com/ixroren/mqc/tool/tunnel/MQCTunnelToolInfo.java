/*
 * Declares the Tunnel tool's name and, in init, the configuration entries a user fills in for a
 * tunnel.
 */
package com.ixroren.mqc.tool.tunnel;

import com.ixroren.mqc.lib.account.ConfigOption;
import com.ixroren.mqc.lib.api.MQCToolInfo;

public class MQCTunnelToolInfo extends MQCToolInfo
{

	private static String targetHostKey = "TARGET-HOST";
	private static String targetPortKey = "TARGET-PORT";
	private static String localHostKey = "LOCAL-HOST";
	private static String localPortKey = "LOCAL-PORT";
	

	@Override
	public final String getName()
	{
		return "Tunnel";
	}

	@Override
	public final void init()
	{
		ConfigOption localPort;
		// Each entry is fetched or created under 0 and given a display name;
		// MQCTunnelTool.createInstance reads the same keys from the contact.
		localPort = getSettings().getOrCreateService(0, localPortKey);
		localPort.setName("Local Port");
		
		ConfigOption targetHost;
		targetHost = getSettings().getOrCreateService(0, targetHostKey);
		targetHost.setName("Target Host");
		
		ConfigOption targetPort;
		targetPort = getSettings().getOrCreateService(0, targetPortKey);
		targetPort.setName("Target Port");
	}
}
