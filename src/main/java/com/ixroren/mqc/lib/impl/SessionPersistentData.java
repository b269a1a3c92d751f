/*
 * Saves and restores one MQCGenericInfo object to a per-user file on disk. setSession must be
 * called before saveSession or loadSession, because both derive the file path from the session's
 * username. Save creates the user's directory and writes the info through writeToStream, while
 * load fills the same info object through readFromStream. Outcomes are reported only through the
 * logger, never to the caller.
 */
package com.ixroren.mqc.lib.impl;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.util.DigestUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

public final class SessionPersistentData
{
    private final static Logger LOGGER = Logger.getLogger("com.ixroren.mqc.SessionPersistentData");
    
    private MQCGenericInfo info = new MQCGenericInfo();
    private MQCSession session = null;

    
    public final MQCGenericInfo getInfo() { return info; }
    public final void setSession(MQCSession sess) { session = sess; }
    
    private MQCSession getSession() { return session; }
    
    
    public final void saveSession()
    {
        String filePath = buildSessionPath();
        
        boolean status = false;
        String error = "";
        if (filePath != null)
        {
            try
            {
                File sessionPath = new File(filePath);
                // The parent is the per-user directory; the result of mkdirs is ignored, so a
                // directory that cannot be created shows up as an IOException when the stream
                // opens.
                sessionPath.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(filePath))
                {
                    // status becomes true only if writeToStream reports success, and it stays
                    // false when an exception is thrown.
                    status = info.writeToStream(os);
                }
            }
            catch (IOException e)
            {
                error = e.getMessage();
            }
        }
        
        // A null path also reaches the failure branch, which logs "File=null" with an empty error
        // text.
        if (status)
            LOGGER.info("Save OK [File=" + filePath + "]");
        else
            LOGGER.info("Save Failed [File=" + filePath + "]: " + error);
    }
    
    
    public final void loadSession()
    {
        String filePath = buildSessionPath();
        
        boolean status = false;
        String error = "";
        if (filePath != null)
        {
            try
            {
                InputStream is = new FileInputStream(filePath);
                // Data is read into the existing info object instead of replacing it.
                status = info.readFromStream(is);
            }
            catch (IOException e)
            {
                error = e.getMessage();
            }
        }
        
        // Successful loads are logged at FINE, below the INFO level used for every other outcome.
        if (status)
            LOGGER.fine("Load OK [File=" + filePath + "]");
        else
            LOGGER.info("Load Failed [File=" + filePath + "]: " + error);
    }
    
    
    // Session file lives in a directory named after the MD5 hash of the username
    private String buildSessionPath()
    {
        // The path stays null when there is no username, and both callers treat that as a failure.
        String filePath = null;
        
        String username = getSession().getInfo().getUsername();
        if (username != null)
        {
            String usernameHash = DigestUtil.digest(username, "MD5");
            // The path is relative to the working directory, giving a layout such as
            // "./<hash>/session".
            filePath = "./" + usernameHash + "/session";
        }
        
        return filePath;
    }
}
