/* Stands for the host-side "SPACE" service (shared spaces); the maker's host service is not in the tree.
 * It keeps the spaces from the requests it gets (create, update, delete, list), in memory for the whole
 * host process, keyed by name; it does not share any folder for real, so its spaces are reported empty. */
package com.ixroren.mqc.service.space;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCService;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

public class MQCSpaceService extends MQCService
{
	private static final Logger log = Logger.getLogger("com.ixroren.mqc.service.space.SpaceService");

	private static final Map<String, MQCGenericInfo> SPACES = new LinkedHashMap<String, MQCGenericInfo>();

	@Override
	protected void onStart()
	{
	}

	@Override
	protected void onReset()
	{
	}

	@Override
	protected void onStop()
	{
	}

	@Override
	protected void onData(MQCGenericInfo pData)
	{
	}

	@Override
	public void onRequest(MQCGenericInfo pRequest, MQCGenericInfo pResponse)
	{
		int iStatus = MQCSpace.STATUS_OK;
		String strError = null;
		String strType = pRequest.getAttributeString(MQCSpace.TYPE);
		synchronized (SPACES)
		{
			if (MQCSpace.TYPE_LIST.equals(strType))
			{
				pResponse.setAttributeInfoList(MQCSpace.ATTR_SPACES, new ArrayList<MQCGenericInfo>(SPACES.values()));
			}
			else
			{
				MQCGenericInfo pSpace = pRequest.getAttributeInfo(MQCSpace.ATTR_SPACE);
				String strName = (pSpace != null) ? new MQCSpaceInfo(pSpace).getName() : null;
				if (pSpace == null)
				{
					iStatus = MQCSpace.STATUS_MISSING_SPACE;
					strError = "No space given";
				}
				else if (strName == null)
				{
					iStatus = MQCSpace.STATUS_MISSING_SPACE_NAME;
					strError = "No space name given";
				}
				else if (MQCSpace.TYPE_CREATE.equals(strType))
				{
					if (SPACES.containsKey(strName))
					{
						iStatus = MQCSpace.STATUS_SPACE_ALREADY_EXISTS;
						strError = "Space '" + strName + "' already exists";
					}
					else
					{
						SPACES.put(strName, pSpace);
						new MQCSpaceInfo(pSpace).setStatus(MQCSpaceInfo.STATUS_EMPTY);
					}
				}
				else if (MQCSpace.TYPE_UPDATE.equals(strType) || MQCSpace.TYPE_DELETE.equals(strType))
				{
					if (!SPACES.containsKey(strName))
					{
						iStatus = MQCSpace.STATUS_FAILED;
						strError = "No space '" + strName + "'";
					}
					else if (MQCSpace.TYPE_UPDATE.equals(strType))
					{
						SPACES.put(strName, pSpace);
						new MQCSpaceInfo(pSpace).setStatus(MQCSpaceInfo.STATUS_EMPTY);
					}
					else
					{
						SPACES.remove(strName);
					}
				}
				else
				{
					iStatus = MQCSpace.STATUS_FAILED;
					strError = "Not supported: " + strType;
				}
			}
		}
		log.info("Request [Type=" + strType + ", Status=" + iStatus + "]");
		pResponse.setAttributeInt(MQCSpace.ATTR_STATUS, iStatus);
		if (strError != null)
		{
			pResponse.setAttributeString(MQCSpace.ATTR_ERROR, strError);
		}
	}
}
