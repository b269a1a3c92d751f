/*
 * Fills an item list with entries that pair each space found on a session host with that host.
 * populateSpaces walks the session's host list, opens a space consumer on each host's connection,
 * and adds one SpaceEntry for every returned space. setSession must be called first, or populating
 * does nothing.
 */
package com.ixroren.mqc.client.ui.spaces;

import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.service.space.MQCSpaceConsumer;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.model2.ItemList;

import java.util.List;

public final class SpaceListProvider extends ItemList
{
    public final void setSession(MQCSession session)
    {
        this.session = session;
    }
    
    private MQCSession getSession()
    {
        return session;
    }

    /**
     * The list is cleared before it is refilled, so calling this again does not duplicate entries;
     * with no session set, the list is left untouched.
     */
    public final void populateSpaces()
    {
        MQCSession session = SpaceListProvider.this.session;
        
        if (session != null)
        {
            clear();
            
            List<MQCHostInfo> hosts = session.getHostManager()
                    .getHostList();
            
            for (MQCHostInfo host : hosts)
            {
                // A host with no connection adds no listed spaces but is still visited by the
                // loop.
                MQCConnection connection = session
                    .getConnection(host.getCUID());
                
                if (connection != null)
                {
                    MQCSpaceConsumer consumer = new MQCSpaceConsumer(connection);
                    
                    List<MQCSpaceInfo> spaces = consumer.listSpaces();
                    
                    // A null space list is skipped in the same way as an empty one.
                    if (spaces != null)
                    {
                        for (MQCSpaceInfo space : spaces)
                        {
                            SpaceEntry entry = new SpaceEntry();
                            
                            entry.setSpace(space);
                            
                            entry.setHost(host);
                            
                            addItem(entry);
                        }
                    }
                }
                
                // Placeholder entry added for every host
                SpaceEntry entry = new SpaceEntry();
                
                MQCSpaceInfo bk = new MQCSpaceInfo();
                
                bk.setName("Hello");
                
                entry.setSpace(bk);
                
                entry.setHost(host);
                
                addItem(entry);
            }
        }
    }
    
    /**
     * Stays null until setSession is called; populateSpaces copies it into a local before use.
     */
    private MQCSession session = null;
}
