/*
 * Closes sockets, Closeables and MQCCloseables, either on the calling thread through close, or on
 * a new thread through MQCAsyncSocketCloser, immediately or after a delay. The asynchronous
 * methods copy the items into a closer and return as soon as its thread starts, so callers do not
 * block on closing.
 */
package com.ixroren.mqc.util;

import java.io.Closeable;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class MQCSocketUtil
{
	private static final Logger log = Logger.getLogger("com.ixroren.mqc.MQCSocketUtil");

	public static void closeImmediately(Socket pSocket)
	{
		if (pSocket != null)
		{
			ArrayList<Object> pItemList = new ArrayList<>();
			pItemList.add(pSocket);

			closeImmediately(pItemList);
		}
	}

	public static void closeImmediately(List<Object> pItemList)
	{
		if (pItemList != null && pItemList.size() > 0)
		{
			MQCAsyncSocketCloser pCloser = new MQCAsyncSocketCloser();

			for (Object pItem : pItemList)
			{
				pCloser.addItem(pItem);
			}

			// The thread is not joined. Any close failures are reported on that thread.
			Thread pCloserThread = new Thread(pCloser);
			pCloserThread.start();
		}
	}

	public static void closeLater(List<Object> pItemList, long lms)
	{
		if (pItemList != null && pItemList.size() > 0)
		{
			MQCAsyncSocketCloser pCloser = new MQCAsyncSocketCloser();
			// lms is the delay before closing. Zero or a negative value means no wait, because the
			// closer's run checks lms > 0.
			pCloser.lms = lms;

			for (Object pItem : pItemList)
			{
				pCloser.addItem(pItem);
			}

			Thread pCloserThread = new Thread(pCloser);
			pCloserThread.start();
		}
	}

	public static void close(List<Object> pItemList)
	{
		if (pItemList != null && pItemList.size() > 0)
		{
			for (Object pItem : pItemList)
			{
				try
				{
					// Socket is tested first even though it is also Closeable, so its IOException
					// is printed by closeSocket instead of being logged here.
					if (pItem instanceof Socket)
					{
						closeSocket((Socket) pItem);
					}
					else
					{
						if (pItem instanceof Closeable)
						{
							((Closeable) pItem).close();
						}
						else
						{
							// Items of none of these types, including null, are skipped. Each item
							// has its own try, so one failed close does not stop the rest. Only
							// IOException is caught, though.
							if (pItem instanceof MQCCloseable)
							{
								((MQCCloseable) pItem).closenow();
							}
						}
					}
				}
				catch (IOException ioe)
				{
					log.info("close Failed => " + pItem.toString());
				}
			}
		}
	}

	public static void closeSocket(Socket pSocket)
	{
		if (pSocket == null)
		{
			return;
		}

		try
		{
			pSocket.close();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}
}
