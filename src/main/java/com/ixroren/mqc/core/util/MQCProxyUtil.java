package com.ixroren.mqc.core.util;

import com.ixroren.mqc.util.MQCStringUtil;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.logging.Logger;

/**
 * Reads the proxy the JVM uses for HTTPS and applies proxy settings to the JVM.
 */
public class MQCProxyUtil {
    private static final Logger log = Logger.getLogger("com.ixroren.mqc.ProxyUtil");

    private static final String PROBE_URL = "https://relay-ws.service.example/";
    private static final String[] PROTOCOLS = { "https", "http" };

    /**
     * @return the proxy selected for HTTPS requests (empty info when connecting directly)
     */
    public static MQCProxyInfo getProxyInfo() {
        MQCProxyInfo pInfo = new MQCProxyInfo();
        try {
            for (Proxy pProxy : ProxySelector.getDefault().select(new URI(PROBE_URL))) {
                if (pProxy.type() == Proxy.Type.HTTP && pProxy.address() instanceof InetSocketAddress) {
                    InetSocketAddress pAddress = (InetSocketAddress) pProxy.address();
                    pInfo.setAttributeString(MQCProxyInfo.ATTR_HOST, pAddress.getHostString());
                    pInfo.setAttributeInt(MQCProxyInfo.ATTR_PORT, pAddress.getPort());
                    break;
                }
            }
        } catch (Exception e) {
            log.info("getProxyInfo Failed: " + e.getMessage());
        }
        pInfo.setAttributeString(MQCProxyInfo.ATTR_USER, System.getProperty("https.proxyUser"));
        pInfo.setAttributePassword(MQCProxyInfo.ATTR_PASSWORD, System.getProperty("https.proxyPassword"));
        return pInfo;
    }

    public static void setProxyInfo(MQCProxyInfo pInfo) {
        for (String strProtocol : PROTOCOLS) {
            if (pInfo.isProxySet()) {
                System.setProperty(strProtocol + ".proxyHost", pInfo.getProxyHost());
                System.setProperty(strProtocol + ".proxyPort", "" + pInfo.getProxyPort());
            } else {
                System.clearProperty(strProtocol + ".proxyHost");
                System.clearProperty(strProtocol + ".proxyPort");
            }
        }
        if (pInfo.isProxySet() && pInfo.isProxyAuthSet()) {
            final String strUser = pInfo.getAttributeString(MQCProxyInfo.ATTR_USER);
            final String strPassword = MQCStringUtil.getPureString(pInfo.getAttributePassword(MQCProxyInfo.ATTR_PASSWORD));
            System.setProperty("https.proxyUser", strUser);
            System.setProperty("https.proxyPassword", strPassword);
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return (getRequestorType() == RequestorType.PROXY) ? new PasswordAuthentication(strUser, strPassword.toCharArray()) : null;
                }
            });
        } else {
            System.clearProperty("https.proxyUser");
            System.clearProperty("https.proxyPassword");
            Authenticator.setDefault(null);
        }
        log.info("setProxyInfo [Set=" + pInfo.isProxySet() + ", Host=" + pInfo.getProxyHost() + ", Port=" + pInfo.getProxyPort() + ", Auth=" + pInfo.isProxyAuthSet() + "]");
    }
}
