/* Stands for the host-side "Socket" service (the tunnel endpoint) that the tunnel tool calls; the
 * maker's host service is not in the tree. Registered through -Dcom.ixroren.mqc.services=...MQCSocketService. */
package com.ixroren.mqc.service.socket;

import com.ixroren.mqc.lib.api.MQCUtilityInfo;

public class MQCSocketServiceInfo extends MQCUtilityInfo
{
	@Override
	public String getName()
	{
		return "Socket";
	}

	@Override
	public void onInitialize()
	{
	}
}
