package com.ixroren.mqc.util;

import com.ixroren.mqc.lib.info.MQCInfo;

import java.util.List;

/**
 * Info List Utilities (the MQCModelInfoListUtil algorithm on MQCInfo lists)
 *
 */
public class MQCInfoListUtil
{
	/**
	 * Updates the old list with the new list contents and removes deleted items
	 */
    @SuppressWarnings({ "rawtypes" })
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
        List<MQCInfo> pOldInfoList = (List<MQCInfo>)pOldList;
        List<MQCInfo> pNewInfoList = (List<MQCInfo>)pNewList;
        if (bDeleteOld)
        {
            for (MQCInfo pOldInfo : pOldInfoList)
            {
                if (!pNewList.contains(pOldInfo))
                {
                    pOldList.remove(pOldInfo);
                }
            }
        }
        for (MQCInfo pNewInfo : pNewInfoList )
        {
        	boolean bUpdated = false;
            for (MQCInfo pOldInfo : pOldInfoList)
            {
                if (pOldInfo.equals(pNewInfo))
                {
                	pOldInfo.copy(pNewInfo);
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
