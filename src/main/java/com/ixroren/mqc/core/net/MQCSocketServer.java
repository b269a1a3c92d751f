package com.ixroren.mqc.core.net;

import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCStringUtil;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.logging.Logger;

/**
 * A ServerSocket wrapper (for MQC).
 * In addition, it detects / finds valid local addresses.
 */
public class MQCSocketServer implements MQCPublicApi
{
    private static final Logger log = Logger.getLogger("com.ixroren.mqc.SocketServer");

    // ==================================================
    // ATTRIBUTES
    // ==================================================

    private ServerSocket m_pServerSocket = null;
    private MQCSocketServerDelegate m_pDelegate = null;
    private MQCSocket m_pPendingSocket = null;

    private int m_iPort = 0;
    private String m_strHost = null;
    private boolean m_bOpen = false;

    private _SocketServerRunner m_pRunner = null;

    public MQCSocketServer()
    {
    }

    public void setDelegate(MQCSocketServerDelegate pDelegate)
    {
        m_pDelegate = pDelegate;
    }

    public MQCSocketServerDelegate getDelegate()
    {
        return m_pDelegate;
    }

    public void setPort(int iPort)
    {
        m_iPort = iPort;
    }

    public int getPort()
    {
        return m_iPort;
    }

    public void setHost(String strHost)
    {
        m_strHost = strHost;
    }

    public String getHost()
    {
        return m_strHost;
    }

    private void setOpen(boolean bOpen)
    {
        m_bOpen = bOpen;
    }

    public boolean isOpen()
    {
        return m_bOpen;
    }

    private final Object SYNC_OPEN = new Object();

    public boolean open()
    {
        boolean bSuccess = false;

        // I) Get Port and Host
        synchronized (SYNC_OPEN)
        {
            if (!isOpen())
            {
                // 1. Create Server Socket
                try
                {
                    // 1.a. Get Port
                    int iPort = getPort();

                    // 1.b. Get Host
                    if (MQCStringUtil.isEmpty(m_strHost))
                    {
                        // Find a local IP which we can bind to
                        m_strHost = getValidLocalAddress ( true /*IPV4 Only*/);
                    }

                    // 1.c. Create Server Socket
                    ServerSocket pServer = new ServerSocket(iPort, 50, InetAddress.getByName(m_strHost));

                    // 1.d. Set the new port as we might not have specified any
                    m_pServerSocket = pServer;
                    setPort(pServer.getLocalPort());

                    // 1.e. Mark as open
                    setOpen(true);

                    // 1.f. If we have a delegate, start thread right away
                    if (getDelegate() != null)
                    {
                        m_pRunner = new _SocketServerRunner();
                        m_pRunner.start();
                    }

                    bSuccess = true;
                }
                catch (IOException ioe)
                {
                    ioe.printStackTrace();
                }
            }
        }

        if (bSuccess)
        {
            log.fine("Open [Port=" + getPort() + "] OK");
        }
        else
        {
            log.info("Open [Port=" + getPort() + "] Failed");
        }

        return bSuccess;
    }

    /**
     * Gets a valid interface address.
     *
     * @param bIPV4Only - Whether to get only IPV4 address or either
     *
     * @return a VALID (!) address string representing a local address on the device
     */
    public static String getValidLocalAddress(boolean bIPV4Only)
    {
        // Return 127.0.0.1 if no address is found
        String strLocalAddress = "127.0.0.1";

        if (!checkAddress(strLocalAddress))
        {
            try
            {
            /*
            * Get a list of all network interfaces.
            */
                Enumeration<NetworkInterface> enumInterface = NetworkInterface.getNetworkInterfaces();
                while (enumInterface.hasMoreElements())
                {
                    NetworkInterface pInterface = enumInterface.nextElement();
                /*
                 * Get a list of all IP addresses assigned to this network
                 * interface.
                 */
                    Enumeration<InetAddress> enumAddress = pInterface.getInetAddresses();

                    while (enumAddress.hasMoreElements())
                    {
                        InetAddress pAddress = enumAddress.nextElement();

                        if (bIPV4Only && !(pAddress instanceof Inet4Address))
                        {
                            continue;
                        }

                        // Get Address String
                        String strAddress = pAddress.getHostAddress();

                        // Check if it is valid
                        if (checkAddress(strAddress))
                        {
                            strLocalAddress = strAddress;
                            break;
                        }
                    }
                }
            }
            catch (Throwable t)
            {
                log.warning("GetValidLocalAddress Failed: " + t.getMessage());
            }
        }

        return strLocalAddress;
    }

    /**
     * Checks and log all IP address found by the GetValidLocalAddrss function.
     *
     * I) Get all network interfaces.
     *
     */
    public static void checkValidLocalAddresses()
    {
        try
        {
            // I) Get all network interfaces.
            Enumeration<NetworkInterface> enumInterface = NetworkInterface.getNetworkInterfaces();
            while (enumInterface.hasMoreElements())
            {
                NetworkInterface pInterface = enumInterface.nextElement();

                //
                // Get a list of all IP addresses assigned to this network interface.
                //
                Enumeration<InetAddress> enumAddress = pInterface.getInetAddresses();

                while (enumAddress.hasMoreElements())
                {
                    InetAddress pAddress = enumAddress.nextElement();

                    // Get Address String
                    String strAddress = pAddress.getHostAddress();

                    // Check if it is valid
                    checkAddress(strAddress);
                }
            }
        }
        catch (Throwable t)
        {
            log.warning("CheckValidLocalAddress Failed: " + t.getMessage());
        }
    }

    /**
     * Check if a string represents a valid local address.
     *
     * I) Bind a socket to the local address at a ramdom port; then try connect to it.
     *
     * @param strAddress
     * @return
     */
    private static boolean checkAddress(String strAddress)
    {
        boolean bSuccess = false;
        // Local Variables
        ServerSocket pServer = null;
        Socket pSocket = null;

        try
        {
            // I) Bind a socket to the local address at a ramdom port; then try connect to it.

            // I.1. Create Server Socket at a random port
            pServer = new ServerSocket(0 /* Random Port */, 1 /*Only 1 connection*/, InetAddress.getByName(strAddress));

            // I.2. Get the port
            int iPort = pServer.getLocalPort();

            // I.3. Now try to connect to it
            pSocket = new Socket(strAddress, iPort);

            bSuccess = true;

            log.fine("CheckAddress [" + strAddress + "] OK");
        }
        catch (Throwable t)
        {
            log.info("CheckAddress [" + strAddress + "] Failed: " + t.getMessage());
        }

        // Clean situation
        if (pServer != null)
        {
            try { pServer.close(); } catch (Throwable t) {}
        }
        if (pSocket != null)
        {
            try { pSocket.close(); } catch (Throwable t) {}
        }

        return bSuccess;
    }

    public MQCSocket accept()
    {
        MQCSocket pSocket = null;

        synchronized (SYNC_OPEN)
        {
            // Get Pending Socket
            if (m_pPendingSocket != null)
            {
                pSocket = m_pPendingSocket;
                m_pPendingSocket = null;
            }
            else
            {
                pSocket = waitforSocket();
            }
        }

        return pSocket;
    }

    public void close()
    {
        log.fine("Close [Port=" + getPort() + "]...");

        synchronized (this)
        {
            if (m_bOpen)
            {
                m_bOpen = false;

                _SocketServerRunner pRunner = m_pRunner;
                if (pRunner != null)
                {
                    m_pRunner = null;
                    pRunner.setClosed(true);
                }

                ServerSocket pServer = m_pServerSocket;
                if (pServer != null)
                {
                    m_pServerSocket = null;
                    try { pServer.close(); } catch (IOException ioe) { };
                }

                log.fine("Close [Port=" + getPort() + "] OK");
            }
        }
    }

    private MQCSocket waitforSocket()
    {
        MQCSocket pSocket = null;

        synchronized (SYNC_OPEN)
        {
            ServerSocket pServer = m_pServerSocket;

            if (pServer != null)
            {
                try
                {
                    Socket s = pServer.accept();
                    if (s != null)
                    {
                        pSocket = new MQCSocket();
                        if (!pSocket.open(s, null))
                        {
                            pSocket = null;
                        }
                    }
                }
                catch (IOException ioe)
                {
                    if (isOpen())
                    {
                        log.finer("WaitForSocket Failed: " + ioe.getMessage());
                    }
                }
            }
        }

        return pSocket;
    }

    /**
     * A simple runner (used whenever the user sets a delegate).
     */
    class _SocketServerRunner extends Thread
    {
        private boolean _closed = false;

        public void setClosed(boolean bClosed)
        {
            _closed = bClosed;
        }

        @Override
        public void run()
        {
            log.finer("Runner Start OK");

            try
            {
                while (isOpen() && !_closed)
                {
                    // Get Delegate
                    MQCSocketServerDelegate pDelegate = getDelegate();
                    if (pDelegate == null)
                    {
                        break;
                    }

                    log.finer("Accepting Socket");

                    if (m_pPendingSocket != null)
                    {
                        pDelegate.serverSocketEvent(MQCSocketServer.this, MQCSocketServerDelegate.MQCServerSocketEventAccept);
                    }
                    else
                    {
                        m_pPendingSocket = waitforSocket();
                    }
                }
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }

            log.finer("Runner Stop OK");
        }
    }
}
