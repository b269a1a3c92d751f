/*
 * Serves local files over a socket server by handing out localhost URLs. pushFile stores a file in
 * the id-to-file map and returns a URL built from that id and the server's port. popFile takes an
 * entry out of the map by id. Accept events from the socket server lead to processRequest on the
 * accepted connection.
 */
package com.ixroren.mqc.core.device;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.net.MQCSocket;
import com.ixroren.mqc.core.net.MQCSocketServer;
import com.ixroren.mqc.core.net.MQCSocketServerDelegate;

import java.io.File;
import java.util.HashMap;
import java.util.logging.Logger;

public class MQCHttpServer implements
	MQCSocketServerDelegate
{
	/// constant:
	private static final Logger log = Logger.getLogger("com.ixroren.mqc.MQCHttpServer");
	
	/// variable:
	private MQCSocketServer m_pServer = null;

	/// framework:
	public MQCHttpServer()
	{
		m_pServer = new MQCSocketServer();
	}
	
	/// operation:
	public boolean open()
	{
		return m_pServer.open();
	}

	public void close()
	{
		m_pServer.close();
	}
	
	/// file:
	private HashMap<String, File> m_pFileMap = new HashMap<String, File>();
	public String pushFile(String strFile)
	{
		String strUrl = null;
		
		File pFile = new File(strFile);
		
		// The id is the decimal form of File.hashCode, so pushing the same path twice keeps one
		// entry, and a later push replaces any earlier file whose hash code is equal.
		String strFileId = "" + pFile.hashCode();
		
		m_pFileMap.put(strFileId, pFile);
		
		strUrl = "http://localhost:" + m_pServer.getPort() + "/" + strFileId;
		
		return strUrl;
	}
	
	private File popFile(String strFileId)
	{
		return m_pFileMap.remove(strFileId);
	}

	/// MQCSocketServerDelegate:
	@Override
	public void serverSocketEvent(MQCSocketServer pServer, int iEvent)
	{
		switch(iEvent)
		{
			// Only accept events are handled, and any other event is ignored; the accepted socket
			// is processed on the calling thread before this method returns.
			case MQCServerSocketEventAccept:
			{
				MQCSocket pSocket = m_pServer.accept();
				processRequest(pSocket);
			}
			break;
		}
	}
	
	/// implementation:
	private void processRequest(MQCSocket pSocket)
	{
		MQCData pBuffer = new MQCData();
		
		pSocket.close();
	}
}
