/*
 * A Runnable that collects items to close, waits when lms is positive, and then closes them all
 * through MQCSocketUtil.close on whatever thread runs it.
 */
package com.ixroren.mqc.util;

import java.util.ArrayList;

public class MQCAsyncSocketCloser implements Runnable
{
	public long lms				= 0;

	private ArrayList<Object> m_pItemList	= new ArrayList<>();

	public void addItem(Object pItem)
	{
		m_pItemList.add(pItem);
	}

	@Override
	public void run()
	{
		if (lms > 0)
		{
			// Zero or a negative lms skips the wait. The delay is cast to int before it is passed
			// on.
			MQCSystemUtil.waitFixed((int)lms);
		}

		MQCSocketUtil.close(m_pItemList);
	}

}
