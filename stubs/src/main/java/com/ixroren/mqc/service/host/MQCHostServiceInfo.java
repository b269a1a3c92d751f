/* Stands for the host-side "HOST" service (sessions, log off, restart, user accounts) that the host
 * consumer calls; the maker's Windows host service is not in the tree.
 * Registered through -Dcom.ixroren.mqc.services=...service.host.MQCHostService. */
package com.ixroren.mqc.service.host;

import com.ixroren.mqc.lib.api.MQCUtilityInfo;

public class MQCHostServiceInfo extends MQCUtilityInfo
{
	@Override
	public String getName()
	{
		return MQCHost.NAME;
	}

	@Override
	public void onInitialize()
	{
	}
}
