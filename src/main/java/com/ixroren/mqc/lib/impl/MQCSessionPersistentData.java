package com.ixroren.mqc.lib.impl;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.util.DigestUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Logger;

public class MQCSessionPersistentData
{
    private static final Logger log = Logger.getLogger("com.ixroren.mqc.SessionPersistentData");
    
    /**
     * persistent information to be loaded on login
     */
    private MQCGenericInfo m_pInfo = new MQCGenericInfo();
    
    public MQCSessionPersistentData(){}
    
    /**
     * Returns the session info to be saved to disk
     * @return the persistent information
     */
    public MQCGenericInfo getInfo()
    {
        return m_pInfo;
    }
    
    public void setSession(MQCSession pSession) {
        m_pSession = pSession;
    }

    public MQCSession getSession() {
        return m_pSession;
    }

    private MQCSession m_pSession = null;
    
    /**
     * Saves the persistent session info to disk
     */
    public void save()
    {
        boolean bSuccess = false;
        String strFilePath = getFileLocation();
        String strError = "";
        if(strFilePath != null)
        {
            try
            {   
                File pFile = new File(strFilePath);
                pFile.getParentFile().mkdirs();

                try (FileOutputStream pStream = new FileOutputStream(strFilePath))
                {
                    bSuccess = getInfo().writeToStream(pStream);
                }
            }
            catch(IOException ioe)
            {
                strError = ioe.getMessage();
            }
        }
        if(bSuccess)
            log.info("Save OK [File="+strFilePath+"]");
        else
            log.info("Save Failed [File="+strFilePath+"]: "+strError);
    }
    
    /**
     * Loads the persistent session info from disk
     */
    public void load()
    {
        boolean bSuccess = false;
        String strFilePath = getFileLocation();
        String strError = "";
        if(strFilePath != null)
        {
            try
            {   
                bSuccess = getInfo().readFromStream(new FileInputStream(strFilePath));
            }
            catch(IOException ioe)
            {
                strError = ioe.getMessage();
            }
        }
        if(bSuccess)
            log.fine("Load OK [File="+strFilePath+"]");
        else
            log.info("Load Failed [File="+strFilePath+"]: "+strError);
    }

    /**
     * Builds the session file path from the MD5 digest of the logged in username
     * @return file path, or null if no username is known
     */
    private String getFileLocation()
    {
        String strPath = null;
        String strUsername = getSession().getInfo().getUsername();
        if(strUsername != null)
            strPath = "./"+ DigestUtil.digest(strUsername, "MD5")+"/session";
        return strPath;
    }
}
