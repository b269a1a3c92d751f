/* Stands for the host-side "SPACE" service (shared spaces) that the space consumer calls; the maker's
 * host service is not in the tree. Registered through -Dcom.ixroren.mqc.services=...MQCSpaceService. */
package com.ixroren.mqc.service.space;

import com.ixroren.mqc.lib.api.MQCUtilityInfo;

public class MQCSpaceServiceInfo extends MQCUtilityInfo
{
	@Override
	public String getName()
	{
		return MQCSpace.NAME;
	}

	@Override
	public void onInitialize()
	{
	}
}
