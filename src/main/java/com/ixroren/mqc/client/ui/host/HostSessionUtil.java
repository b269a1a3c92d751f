package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.service.host.MQCHostConsumer;
import com.ixroren.mqc.service.host.model.MQCHostUserAccountInfo;

import java.util.List;
import java.util.logging.Logger;

public final class HostSessionUtil
{
    private static Logger LOG = Logger.getLogger("com.ixroren.mqc.host.HostSessionUtil");
    private MQCSession session = null;
    
    public final boolean setSession (MQCSession session)
    {
        this.session = session;
        return true;
    }
    
    public final MQCSession getSession()
    {
        return this.session;
    }
    
    public final List<MQCHostUserAccountInfo> getUserAccounts (final String hostId)
    {
        List<MQCHostUserAccountInfo> accounts = null;
        MQCSession sess = this.session;
        MQCHostConsumer hostConsumer = null;
        if (sess != null)
        {
            MQCHostInfo hostInfo = sess.getHostManager().getHostInfo(hostId);
            MQCConnection connection = sess.checkConnection(hostInfo.getCUID());
            
            if (connection != null)
            {
                hostConsumer = new MQCHostConsumer(connection);
            }            
        }
        
        if (hostConsumer != null)
        {
            accounts = hostConsumer.listUserAccounts();
        }
        
        return accounts; 
    }
    
    public final MQCHostConsumer getHostConsumer (final String hostId)
    {
        MQCHostConsumer hostConsumer = null;
        MQCSession sess = this.session;
        
        if (sess != null)
        {
            MQCHostInfo hostInfo = sess.getHostManager().getHostInfo(hostId);
            MQCConnection connection = sess.checkConnection(hostInfo.getCUID());
            
            if (connection != null)
            {
                hostConsumer = new MQCHostConsumer(connection);
            }            
        }
        
        return hostConsumer; 
    }
}
