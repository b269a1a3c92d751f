/* Stands for the host-side "Socket" service (the tunnel endpoint) that the tunnel tool calls; the
 * maker's host service is not in the tree. It opens the requested host and port and forwards the bytes
 * both ways: {TYPE=open, HOST, PORT} -> {STATUS, ID, ZIP=false}, {TYPE=start, ID} starts the reading,
 * data {ID, DATA} is written to the socket, {TYPE=close, ID} closes it; what the socket sends back goes
 * to the client as {ID, DATA}, and its end as {TYPE=close, ID}. */
package com.ixroren.mqc.service.socket;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCService;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

public class MQCSocketService extends MQCService
{
	private static final Logger log = Logger.getLogger("com.ixroren.mqc.service.socket.SocketService");
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	private final Map<Integer, Socket> m_pSocketMap = new ConcurrentHashMap<Integer, Socket>();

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
		for (Integer id : m_pSocketMap.keySet())
		{
			close(id);
		}
	}

	@Override
	public void onRequest(MQCGenericInfo pRequest, MQCGenericInfo pResponse)
	{
		int iStatus = STATUS_INVALID_REQUEST;
		String strType = pRequest.getAttributeString("TYPE");
		if ("open".equalsIgnoreCase(strType))
		{
			String strHost = pRequest.getAttributeString("HOST");
			int iPort = pRequest.getAttributeInt("PORT");
			try
			{
				Socket pSocket = new Socket();
				pSocket.connect(new InetSocketAddress(strHost != null ? strHost : "127.0.0.1", iPort), 10000);
				int id = NEXT_ID.getAndIncrement();
				m_pSocketMap.put(id, pSocket);
				pResponse.setAttributeInt("ID", id);
				pResponse.setAttributeBool("ZIP", false);
				iStatus = STATUS_OK;
				log.info("Socket Open [Id=" + id + ", Host=" + strHost + ", Port=" + iPort + "] OK");
			}
			catch (IOException e)
			{
				iStatus = STATUS_UNKNOWN_ERROR;
				log.info("Socket Open [Host=" + strHost + ", Port=" + iPort + "] Failed: " + e.getMessage());
			}
		}
		else if ("start".equalsIgnoreCase(strType))
		{
			final int id = pRequest.getAttributeInt("ID");
			final Socket pSocket = m_pSocketMap.get(id);
			if (pSocket != null)
			{
				Thread pReader = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						read(id, pSocket);
					}
				}, "Socket-" + id);
				pReader.setDaemon(true);
				pReader.start();
				iStatus = STATUS_OK;
			}
		}
		pResponse.setAttributeInt("STATUS", iStatus);
	}

	@Override
	protected void onData(MQCGenericInfo pData)
	{
		int id = pData.getAttributeInt("ID");
		MQCData pBytes = pData.getAttributeData("DATA");
		Socket pSocket = m_pSocketMap.get(id);
		if (pSocket == null)
		{
			return;
		}
		if ((pBytes != null) && (pBytes.getDataSize() > 0))
		{
			try
			{
				pSocket.getOutputStream().write(pBytes.getBuffer(), pBytes.getDataOffset(), pBytes.getDataSize());
				pSocket.getOutputStream().flush();
			}
			catch (IOException e)
			{
				log.info("Socket Write [Id=" + id + "] Failed: " + e.getMessage());
				close(id);
			}
		}
		else if ("close".equalsIgnoreCase(pData.getAttributeString("TYPE")))
		{
			close(id);
		}
	}

	private void read(int id, Socket pSocket)
	{
		byte[] buffer = new byte[50 * 1024];
		try
		{
			InputStream in = pSocket.getInputStream();
			int iRead;
			while ((iRead = in.read(buffer)) > 0)
			{
				MQCGenericInfo pInfo = new MQCGenericInfo();
				MQCData pBytes = new MQCData();
				pBytes.appendData(buffer, 0, iRead);
				pInfo.setAttributeInt("ID", id);
				pInfo.setAttributeData("DATA", pBytes);
				if (!sendData(pInfo))
				{
					break;
				}
			}
		}
		catch (IOException e)
		{
			log.fine("Socket Read [Id=" + id + "] Ended: " + e.getMessage());
		}
		if (m_pSocketMap.containsKey(id))
		{
			close(id);
			MQCGenericInfo pInfo = new MQCGenericInfo();
			pInfo.setAttributeString("TYPE", "close");
			pInfo.setAttributeInt("ID", id);
			sendData(pInfo);
		}
	}

	private void close(int id)
	{
		Socket pSocket = m_pSocketMap.remove(id);
		if (pSocket != null)
		{
			try
			{
				pSocket.close();
			}
			catch (IOException e)
			{
			}
			log.info("Socket Close [Id=" + id + "] OK");
		}
	}
}
