/*
 * Holds the settings that MQCWebConnection.open reads to build its connection; defaults are zero,
 * null or false except the SSL-client role, which is true.
 */
package com.ixroren.mqc.core.net;

import com.ixroren.mqc.util.VersionInfo;

/**
 * A web connection info (for MQC).
 */
public class MQCWebConnectionInfo
{
    // ==================================================
    // ATTRIBUTES
    // ==================================================

    private int m_iPort = 0;
    /**
     * Kept as a number; open turns it into a host string with IPAddressUtil.toString.
     */
    private long m_lAddress = 0;
    /**
     * Sent as the TID attribute of the initial request.
     */
    private String m_strToken = null;
    /**
     * Sent as the CID attribute of the initial request.
     */
    private int m_iId = 0;
    /**
     * When true, open sends CTYPE 2 instead of 1 and adds a second SSL layer after the ACK.
     */
    private boolean m_bDoubleSSL = false;
    /**
     * Passed to enableSSL for the second SSL layer.
     */
    private boolean m_bSSLClient = true;
    /**
     * Chooses between the proxy and direct connect paths.
     */
    private boolean m_bUseProxy = false;

    /**
     * Given to the socket through setName.
     */
    private String m_strName = null;
    /**
     * Created up front so setVersion always has an object to update.
     */
    private VersionInfo m_pVersion = new VersionInfo();

    public MQCWebConnectionInfo()
    {

    }

    public void setName(String strName)
    {
        m_strName = strName;
    }

    public String getName()
    {
        return m_strName;
    }

    public void setPort(int iPort)
    {
        m_iPort = iPort;
    }

    public int getPort()
    {
        return m_iPort;
    }

    public void setAddress(long lAddress)
    {
        m_lAddress = lAddress;
    }

    public long getAddress()
    {
        return m_lAddress;
    }

    public void setToken(String strToken)
    {
        m_strToken = strToken;
    }

    public String getToken()
    {
        return m_strToken;
    }

    public void setId(int iId)
    {
        m_iId = iId;
    }

    public int getId()
    {
        return m_iId;
    }

    public void setDoubleSSL(boolean bDoubleSSL)
    {
        m_bDoubleSSL = bDoubleSSL;
    }

    public boolean getDoubleSSL()
    {
        return m_bDoubleSSL;
    }

    public void setSSLClient(boolean bClient)
    {
        m_bSSLClient = bClient;
    }

    public boolean getSSLClient()
    {
        return m_bSSLClient;
    }

    public void setUseProxy(boolean bUseProxy)
    {
        m_bUseProxy = bUseProxy;
    }

    public boolean getUseProxy()
    {
        return m_bUseProxy;
    }

    /**
     * Set version of the info-object from a strVersion (e.g. 1.1.1.1.1)
     * @param strVersion
     */
    public void setVersion(String strVersion)
    {
        m_pVersion.setVersion(strVersion);
    }

    public VersionInfo getVersionInfo()
    {
        return m_pVersion;
    }
}
