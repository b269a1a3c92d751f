/*
 * Helpers for char arrays: zero-filling one in place, and testing whether it is null or has no
 * elements.
 */
package com.ixroren.mqc.util;

public class MQCArrayUtil
{
	public static void clearArray(final char[] pData)
	{
		// A null array is a no-op.
		if (pData == null)
			return;

		for (int i = 0; i < pData.length; i++)
		{
			pData[i] = 0;
		}
	}

	public static boolean isEmpty(final char[] pData)
	{
		return ((pData == null || pData.length == 0) ? true : false);
	}
}
