/*
 * Checks whether the local host service is installed and running through an MQCServiceClient, and
 * can download, silently run and configure the Windows host setup. installAndConfigure moves
 * through its stages in order (download, run installer, log in), and each stage runs only if the
 * one before it set ok, so any failure leaves the result false. The shared serviceClient field
 * answers the installed check, while a fresh client is created for the login step.
 */
package com.ixroren.mqc.client.ui.host;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.server.console.MQCServiceClient;
import com.ixroren.mqc.util.DigestUtil;
import com.ixroren.mqc.util.MQCEncryptionUtil;
import com.ixroren.mqc.util.MQCFileUtil;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

public final class HostInstaller {

    private static final Logger LOGGER = Logger.getLogger("com.ixroren.mqc.host.InstallUtil");

    /**
     * Helper instances.
     */

    private MQCServiceClient serviceClient = new MQCServiceClient();

    /**
     * Installed is taken to mean that the service client can fetch account info.
     */
    private boolean isInstalled() {
        return this.serviceClient.performGetAccountInfo();
    }

    private boolean isRunning() {
        boolean isRunning = false;
        MQCServiceClient serviceClient = this.serviceClient;
        // A host counts as running only if account info can be fetched and the client then reports
        // a logged-in session; otherwise the result stays false.
        boolean isInstalled = serviceClient.performGetAccountInfo();
        if (isInstalled) {
            isRunning = this.serviceClient.isSessionLoggedIn();
        }
        return isRunning;
    }

    private static String getSetupUrl() {
        return "https://www.product.example/setup/host";
    }
    
    /**
     * Returns null on non-Windows systems; on Windows the base setup name gets a -64 suffix on
     * 64-bit systems before the .exe extension is appended.
     */
    private static String getInstallerUrl() {
        
        // Download Installer
        
        String downloadUrl = null;
        if (MQCSystemUtil.isWindows()) {
            String url = "https://media.product.example/windows/server/Server-Setup";
            if (MQCSystemUtil.is64Windows()) {
                url += "-64";
            }
            url += ".exe";
            downloadUrl = url;
        }
        return downloadUrl;
    }
    
    private static boolean isWindows() {
        boolean state = false;
        if (MQCSystemUtil.isWindows()) {
            state = true;
        }
        return state;
    }
    
    /**
     * Returns true only when the download, a silent install that exits with code 0 and the login
     * all succeed. On non-Windows systems downloadUrl stays null, so no stage runs and false is
     * returned. The state object is passed only to the download delegate.
     */
    private boolean installAndConfigure(final MQCSession session, final HostActions state) {
        
        boolean result = false;
                
        boolean ok = false;
        Process process = null;
        
        // Get setup information for download
        
        String downloadUrl = null;
        if (MQCSystemUtil.isWindows()) {
            String url = "https://media.product.example/windows/server/Server-Setup";
            if (MQCSystemUtil.is64Windows()) {
                url += "-64";
            }
            url += ".exe";
            downloadUrl = url;
        }
        
        String installerPath = null;
        
        // Download setup file
        
        if (downloadUrl != null) {
                        
            String workDir = MQCSystemUtil.getUserHomeFolder() + "/Downloads";
            // The installer is saved under the user's Downloads folder with one fixed file name,
            // whether the 32-bit or 64-bit variant was chosen.
            installerPath = workDir + "/MQCServer-Setup.exe";
            
            try {
                File installerFile = new File(installerPath);
                HostDownloadDelegate delegate = new HostDownloadDelegate(this, state);
                MQCFileUtil.downloadFile(downloadUrl, installerFile, delegate);
                ok = true;
            }
            catch(IOException ex) {
                LOGGER.info("Download Installer Failed ('" + downloadUrl + "'): " + ex.getMessage());
            }
            
            if (ok) {
                LOGGER.info("Download Installer OK [" + installerPath + "]");
            }
        }
        
        // Run setup file
        
        if (ok) {
            // ok is reset so this stage passes only if the installer process exits with code 0.
            ok = false;
            try {
                String [] command = new String[] { installerPath, "-q" };
                process = Runtime.getRuntime().exec(command);
            } 
            catch (IOException ex) {
                LOGGER.info("launchInstall [" + installerPath + "] Failed: " + ex.getMessage());
            }
            if (process != null) {
                LOGGER.info("Install Launched OK [" + installerPath + "]");
            }
            
            // Wait until process is completed
            if (process != null) {
                try {
                    int exitValue;
                    // Blocks the calling thread until the installer ends; any exception here
                    // leaves ok false.
                    process.waitFor();
                    exitValue = process.exitValue();
                    if (exitValue == 0) {
                        ok = true;
                        LOGGER.info("Install OK [" + installerPath + "]");
                    }
                    else {
                        LOGGER.info("Install Failed [" + installerPath + "]");
                    }
                }
                catch (Throwable t) { }
            }
        }
        
        // Configure server
        
        if (ok) {
            ok = false;
            
            // Get the service client
            
            MQCServiceClient client = this.serviceClient;
            // Configuration goes ahead only if the existing client now sees account info; a new
            // client is then created to read the state after the install.
            if (client.performGetAccountInfo()) {
                
                client = new MQCServiceClient();
                boolean isConfigured = client.performGetAccountInfo();
                // A session that is already logged in needs no credentials, so the login step is
                // skipped.
                boolean isLoggedIn = isConfigured && client.isSessionLoggedIn();
                if (isLoggedIn) {
                    ok = true;
                }
                else {
                    // Log in with the account credentials
                    
                    String ouser = null;
                    String opass = null;
                
                    ouser = session.getAccount().getUserInfo().getUsername();
                    MQCData dataEx = session.getAccount().getDataEx();
                    String systemId = session.getCUID();
                    // The stored password is decrypted from the account's extra data, keyed by the
                    // session's CUID, using only the first getDataSize bytes of the buffer; if
                    // that data is empty or decrypts to nothing, opass stays null.
                    if (dataEx != null && dataEx.getDataSize() > 0) {
                        byte [] token = new byte[dataEx.getDataSize()];
                        System.arraycopy(dataEx.getBuffer(), 0, token, 0, dataEx.getDataSize());
                        byte [] data = MQCEncryptionUtil.decryptData(token, systemId); 
                        if (data != null && data.length > 0) {
                            // The decrypted bytes are turned into a String with the platform
                            // default charset.
                            opass = new String(data, 0, data.length);
                        }
                    }
                
                    // Configure the agent
                
                    ok = client.performLogin(ouser, DigestUtil.digest(opass, "MD5")); 
                }
                                
                if (ok) {
                    LOGGER.info("Configure OK");
                }
                else {
                    LOGGER.info("Configure Failed: Unable to login");
                }
                
                // The fixed pause and the host manager refresh both run whether the login
                // succeeded or not.
                MQCSystemUtil.waitFixed(5000);
                
                session.getHostManager().refresh();
            }
            else {
                LOGGER.info("Configure Failed: Host not installed");
            }
        
        }

        result = ok;
        
        return result;
    }
    
}
