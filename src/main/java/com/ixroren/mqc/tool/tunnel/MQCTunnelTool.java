/*
 * Routes incoming "Socket" service data to the tunnel instance registered for that socket id. When
 * no instance is registered, or the instance rejects the data, it logs the failure and, if the
 * tool is running, sends a "close" message for that socket id back. Instances add and remove their
 * own entries through the mapping methods.
 */
package com.ixroren.mqc.tool.tunnel;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCTool;

import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

public class MQCTunnelTool extends MQCTool {
    /**
     * Maps socket ids to owning instances; a ConcurrentHashMap lets lookups and updates run
     * without extra locking.
     */
    private ConcurrentHashMap<Integer,MQCTunnelToolInstance> socketInstances = new ConcurrentHashMap<Integer,MQCTunnelToolInstance>();

    public MQCTunnelTool() {
    }

    protected void onStart() {
        // always enable incoming instance service data
        setServiceDataNotify(true);
    }

    protected void onReset() {
    }

    protected void onStop() {
    }

    /**
     * Accepts every user and state without checking.
     */
    public boolean setUserEnabled(String username, boolean enabled) {
        return true;
    }

    public void onServiceData(String name,MQCGenericInfo data) {
        // Matches the service name case-insensitively; all other service data is ignored.
        if (name.equalsIgnoreCase("Socket")) {
            int socketId = data.getAttributeInt("ID");
            String type = data.getAttributeString("TYPE");
            MQCData dataValue = data.getAttributeData("DATA");
            boolean success = false;
            MQCTunnelToolInstance sInst;

            if ((sInst = getSocketInstanceMapping(socketId)) != null) {
                success = sInst.processServiceSocketData(socketId,type,dataValue);
            }

            // Reached both when no instance owns the id and when the owning instance returns
            // false.
            if (!success) {
                MQCGenericInfo sData;
                int error;

                log(Level.INFO,"Process Socket Data" +
                                "[SocketId=" + socketId + ", Type=" + type + ", Remote]" +
                                " Error: Socket does not exist or has been closed");

                // send socket close to client
                if (isRunning()) {
                    log(Level.FINE,"onServiceData Socket Close " +
                                    "[Id=" + socketId + ", Type=Local]...");

                    sData = new MQCGenericInfo();
                    sData.setAttributeString("TYPE","close");
                    sData.setAttributeInt("ID",socketId);

                    // don't bother about any error, ignore
                    if ((error = sendServiceData("Socket",sData)) != 0) {
                        log(Level.INFO,"onServiceData Socket Close " +
                                        "[Id=" + socketId + ", Type=Local]" +
                                        " Failed (Status=" + error + ")");
                    }
                }
                else {
                    log(Level.INFO,"onServiceData Socket Close " +
                                    "[Id=" + socketId + ", Type=Local]" +
                                    " Failed: No Connection");
                }
            }
        }
    }

    public void addSocketInstanceMapping(int socketId,MQCTunnelToolInstance inst) {
        socketInstances.put(socketId,inst);
    }

    public void removeSocketInstanceMapping(int socketId) {
        socketInstances.remove(socketId);
    }

    public MQCTunnelToolInstance getSocketInstanceMapping(int socketId) {
        return socketInstances.get(socketId);
    }
}
