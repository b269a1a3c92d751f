/*
 * Forwards one accepted local tunnel socket to the remote side. When the socket has data, the
 * bytes are read into a reusable buffer and sent as a Socket service message tagged with the
 * socket's ID; when the local side closes, the owner drops the socket and a close message tells
 * the peer to close its end. TunnelToolInstance creates one handler per socket after the peer has
 * assigned the ID, so the session ID read here is the one the peer knows.
 */
package com.ixroren.mqc.tool.tunnel;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.socket.ClientSocket;
import com.ixroren.mqc.core.socket.SocketEventListener;
import com.ixroren.mqc.lib.api.Connection;

import java.io.IOException;

final class LocalSocketHandler implements SocketEventListener
{
	private TunnelToolInstance owner;
	/**
	 * Reused for every read of this socket; its DATA buffer and ID are filled in once, on the
	 * first data event.
	 */
	private MQCGenericInfo request;

	LocalSocketHandler(TunnelToolInstance tunnel)
	{
		this.owner = tunnel;
		this.request = new MQCGenericInfo();
	}

	@Override
	public final void onEvent(ClientSocket socket, int socketEvent)
	{
		boolean error;
		int socketId;

		if (socketEvent == 2) // Socket has data to read.
		{
			error = false;
			MQCData msgData;
			Connection conn;
			int status;

			if ((conn = this.owner.getToolConfig()) != null)
			{
				// The buffer is created lazily with room for at least 50 * 1024 = 51200 bytes, and
				// each read fills at most the buffer's size.
				if ((msgData = this.request.getAttributeData("DATA")) == null)
				{
					msgData = new MQCData();
					msgData.ensureCapacity(50 * 1024);
					this.request.setAttributeData("DATA", msgData);
					this.request.setAttributeInt("ID", socket.getSessionId());
				}

				try
				{
					// Only a positive read count sets the data size that the check below relies
					// on.
					msgData.reset();
					status = socket.getInputStream().read(msgData.getBuffer(), 0, msgData.getBufferSize());
					if (status > 0)
					{
						msgData.setDataSize(status);
					}
				}
				catch (IOException e)
				{
					TunnelToolInstance.logger.info("SocketHandler[SocketId=" + socket.getSessionId() + ", Local] Read Failed: " + e.getMessage());
				}

				if (msgData.getDataSize() > 0)
				{
					status = conn.sendServiceData("Socket", this.request);
					if (status != 0)
					{
						TunnelToolInstance.logger.info("SocketHandler[SocketId=" + socket.getSessionId() + ", Local] Send Service Data Failed [Status=" + status + "]");
						error = true;
					}
				}
				else
				{
					TunnelToolInstance.logger.info("SocketHandler[SocketId=" + socket.getSessionId() + ", Local] Read Failed: No Data");
				}
			}
			else
			{
				TunnelToolInstance.logger.info("SocketHandler[SocketId=" + socket.getSessionId() + ", Local] Error: No Connection");
				error = true;
			}

			// Only a missing connection or a failed send closes the socket; a read that yields no
			// data is only logged.
			if (error) socket.close();
		} else if (socketEvent == 3) // Socket close request received.
		{
			// Somehow the local socket was closed. Need to send a close request to the peer.
			MQCGenericInfo close_mqc;
			Connection conn;
			int status;

			socketId = socket.getSessionId();
			TunnelToolInstance.logger.finer("Close Socket [Id=" + socketId + "] (Local)...");

			if (this.owner.getSocket(socketId) != null)
			{
					// Closing through the owner also unregisters the ID from the tool, so later
					// remote data for it is answered with a close.
					this.owner.closeSocket(socket, "Local");

					// Send the close message.
					if (((conn = this.owner.getToolConfig()) != null) && (conn.isConnected()))
					{
						TunnelToolInstance.logger.fine("Socket Close [Id=" + socketId + ", Type=Local]...");
						close_mqc = new MQCGenericInfo();
						close_mqc.setAttributeString("TYPE", "close");
						close_mqc.setAttributeInt("ID", socketId);
						status = conn.sendServiceData("Socket", close_mqc);
						if (status != 0) TunnelToolInstance.logger.info("Socket Close [Id=" + socketId + ", Type=Local] Failed (Status=" + status + ")");
					}
					else
					{
						TunnelToolInstance.logger.info("Socket Close [Id=" + socketId + ", Type=Local] Failed: No Connection");
					}
			}
			else
			{
				TunnelToolInstance.logger.info("Socket Close [Id=" + socketId + ", Type=Local] Failed: Socket does not exist");
			}
			TunnelToolInstance.logger.fine("Close Socket [Id=" + socketId + "] (Local) Done.");
		}
	}
}
