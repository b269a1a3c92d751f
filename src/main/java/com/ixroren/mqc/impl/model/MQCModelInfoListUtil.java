package com.ixroren.mqc.impl.model;

import com.ixroren.mqc.api.model.MQCModelInfo;

import java.util.List;

/**
 * Model Info List Utilities
 *
 */
public class MQCModelInfoListUtil
{
	/**
	 * Updates the old list with the new list contents and removes deleted items
	 */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	public static void updateList(List pOldList, List pNewList)
    {
        updateList( pOldList, pNewList, true );
    }

    /**
     * Updates the old list with the new list contents or removes deleted items
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static void updateList(List pOldList, List pNewList, boolean bDeleteOld)
    {
        List<MQCModelInfo> pOldInfoList = (List<MQCModelInfo>)pOldList;
        List<MQCModelInfo> pNewInfoList = (List<MQCModelInfo>)pNewList;
        if (bDeleteOld)
        {
            for (MQCModelInfo pOldInfo : pOldInfoList)
            {
                if (!pNewList.contains(pOldInfo))
                {
                    pOldList.remove(pOldInfo);
                }
            }
        }
        for (MQCModelInfo pNewInfo : pNewInfoList )
        {
        	boolean bUpdated = false;
            for (MQCModelInfo pOldInfo : pOldInfoList)
            {
                if (pOldInfo.equals(pNewInfo))
                {
                	pNewInfo.copyTo(pOldInfo);
                    bUpdated = true;
                    break;
                }
            }
            if (!bUpdated)
            {
                pOldInfoList.add(pNewInfo);
            }
        }
    }
}
