/*
 * Keeps a cache of one host's user sessions keyed by lower-cased username, filled from a host
 * consumer that is built anew on each call from the stored session and host id. Callers set these
 * through initialize or loadUserSessions, and loadUserSessions then fills the map. getSessionInfo,
 * isUserSessionRunning and logoffUserSession read only that map, while lookupSessionInfo asks the
 * host directly. When the host info or its connection cannot be resolved, no consumer is built and
 * the map is left unchanged.
 */
package com.ixroren.mqc.util.host;

import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.service.host.MQCHostConsumer;
import com.ixroren.mqc.service.host.model.MQCHostSessionInfo;
import com.ixroren.mqc.util.MQCStringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class MQCHostSessionUtil {
    private static final Logger log = Logger.getLogger("com.ixroren.mqc.host.HostSessionUtil");

    /**
     * Keys are lower-cased usernames, so "Alice" and "ALICE" share one entry and whichever is
     * loaded later wins.
     */
    private Map<String,MQCHostSessionInfo> m_pUserSessionMap = new HashMap<>();

    /**
     * Set by loadUserSessions even when no consumer could be built, so true means a load was
     * attempted, not that sessions were found.
     */
    private boolean m_bLoaded = false;
    private	MQCSession m_pSession = null;
    private String m_strHostId = null;

    public void initialize( MQCSession pSession, String strHostId ) {
        m_pSession = pSession;
        m_strHostId = strHostId;
    }

    public void clearUserSessions() {
        m_pUserSessionMap.clear();
        m_bLoaded = false;
    }

    public boolean isLoaded() {
        return m_bLoaded;
    }

    /**
     * The arguments replace the stored values only when both are non-null; otherwise the earlier
     * ones are used. The map is not cleared first, so call clearUserSessions to drop sessions that
     * ended since the last load.
     */
    public void loadUserSessions( MQCSession pSession, String strHostId ) {
        if( pSession != null && strHostId != null )
            initialize( pSession, strHostId );
        MQCHostConsumer pConsumer = getHostConsumer();
        if( pConsumer != null ) {
            List<MQCHostSessionInfo> pSessionList = pConsumer.listSessions();
            if( pSessionList != null ) {
                for( MQCHostSessionInfo pSessionInfo : pSessionList ) {
                    String strUsername = pSessionInfo.getUsername();
                    if( strUsername != null ) {
                        m_pUserSessionMap.put(strUsername.toLowerCase(), pSessionInfo);
                    }
                }
            }
        }

        m_bLoaded = true;
    }

    public boolean isUserSessionRunning(String strUsername) {
        // Check if the session exists
        return getSessionInfo( strUsername ) != null;
    }

    public MQCHostSessionInfo getSessionInfo(String strUsername) {
        if( strUsername == null )
            return null;

        return m_pUserSessionMap.get( strUsername.toLowerCase() );
    }

    /**
     * Ignores the cache and queries the host on every call, returning the first session whose
     * username matches case-insensitively, or null.
     */
    public MQCHostSessionInfo lookupSessionInfo( String strUsername ) {
        // Session info
        MQCHostSessionInfo pSessionInfo = null;

        MQCHostConsumer pConsumer = getHostConsumer();

        // Search the host's current sessions
        if( pConsumer != null ) {
            List<MQCHostSessionInfo> pSessionList = pConsumer.listSessions();
            if( pSessionList != null &&
                    pSessionList.size() > 0 ) {
                Iterator<MQCHostSessionInfo> iter = pSessionList.iterator();
                while( iter.hasNext() ) {
                    MQCHostSessionInfo pi = iter.next();
                    if( MQCStringUtil.compareStringsNoCase(pi.getUsername(), strUsername) ) {
                        pSessionInfo = pi;
                        break;
                    }
                }
            }
        }

        return pSessionInfo;
    }

    public boolean logoffUserSession(String strUsername) {
        // Check if the session exists
        boolean bSuccess = false;

        // Relies on the cached entry, so a user absent at the last load yields false without
        // contacting the host.
        MQCHostSessionInfo pSessionInfo = getSessionInfo( strUsername );
        if( pSessionInfo != null ) {
            MQCHostConsumer pConsumer = getHostConsumer();
            if( pConsumer != null ) {
                bSuccess = pConsumer.logoffSession( pSessionInfo );
            }
        }

        return bSuccess;
    }

    private MQCHostConsumer getHostConsumer() {
        MQCHostConsumer pConsumer = null;

        MQCSession pSession = m_pSession;
        String strHostId = m_strHostId;

        // A null host info or connection at any step below leaves the result null.
        if (pSession != null &&
                strHostId != null) {
            // Get host to access information
            MQCHostInfo pInfo = pSession.getHostManager().getHostInfo( strHostId );
            if( pInfo != null ) {
                // Get connection
                MQCConnection pConnection = pSession.checkConnection( pInfo.getCUID() );
                if( pConnection != null ) {
                    pConsumer = new MQCHostConsumer(pConnection);
                }
            }
        }

        return pConsumer;
    }
}
