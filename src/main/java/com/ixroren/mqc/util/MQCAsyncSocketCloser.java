/*
 * Runnable that waits lms milliseconds if positive, then hands all collected items to
 * MQCSocketUtil.close in one call.
 */
package com.ixroren.mqc.util;

import java.util.ArrayList;

public class MQCAsyncSocketCloser implements MQCPublicApi, Runnable
{
    public long lms = 0;

    private ArrayList<Object> items = new ArrayList<Object>();

    public void addItem(Object item)
    {
        items.add(item);
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        // lms is cast to int before waiting.
        if (lms > 0)
        {
            MQCSystemUtil.waitFixed((int) lms);
        }
        MQCSocketUtil.close(items);
    }
}
