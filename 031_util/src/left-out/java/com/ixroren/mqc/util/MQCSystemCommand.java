/*
 * Runs external programs through Runtime.exec in three ways and records the outcome in
 * per-instance fields: a status code, captured standard output and error text, a Properties set
 * and the last process launched by the simple variant. The getters expose these fields after a
 * call returns. Each execute method resets status and output text first, so they describe only the
 * latest call. The string-array variant puts a platform launcher in front of the command and
 * captures output with StreamGobbler threads. The category variant starts a program under bin\ and
 * polls, up to a timeout, for a properties file the program writes, whose STATUS entry becomes the
 * result.
 */
package com.ixroren.mqc.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Encapsulates MQC command execution
 */
public class MQCSystemCommand
{
    private static final Logger log = Logger.getLogger("com.ixroren.mqc.MQCSystemCommand");

    /**
     * Key read from the program's properties file, and written back into the properties with the
     * final status at the end of the category variant.
     */
    private static final String PROP_STATUS = "STATUS";

    /** Status Codes */
    public static final int STATUS_OK = 0;
    /**
     * Negative codes are set by this class itself; other values come from a process exit code or
     * the STATUS entry.
     */
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_TIMEOUT = -2;
    public static final int STATUS_COMMAND_FAIL = -3;
    /** Time Unit Denominator */
    public static final int DENOMINATOR_TIME = 60;
    /** Binary folder path */
    public static final String PATH_ROOT = "bin\\";

    /**
     * Filled only by the category variant; the other execute methods leave it untouched.
     */
    private Properties m_pProperties = new Properties();
    private int m_iStatus = 0;
    private String m_strErr = null;
    private String m_strOut = null;
    /**
     * Assigned only by executeSimpleCommand, so kill() affects only a process started that way.
     */
    private Process m_pProcess = null;

    public int getStatusCode()
    {
        return m_iStatus;
    }

    public Properties getProperties()
    {
        return m_pProperties;
    }

    public String getErr()
    {
        return m_strErr;
    }

    public String getOut()
    {
        return m_strOut;
    }

    protected void setProcess(Process pProcess)
    {
        m_pProcess = pProcess;
    }

    public Process getProcess()
    {
        return m_pProcess;
    }

    /**
     * Launches the command without reading its streams, so the output and error text stay null.
     * After a one-second pause the exit code becomes the status if the process has ended; if it is
     * still running the call counts as success. Example: a program that exits with 2 within that
     * second gives status 2 and returns false.
     */
    public boolean executeSimpleCommand(String strCommand)
    {
        int iStatus = STATUS_FAILED;
        m_iStatus = STATUS_FAILED;
        m_strErr = null;
        m_strOut = null;

        log.finer("ExecuteCommand: " + strCommand + "...");
        
        try
        {
            Runtime rt = Runtime.getRuntime();
            Process proc = rt.exec(strCommand);
            // The pause gives a quickly failing command time to exit, so its exit code can be
            // seen.
            MQCSystemUtil.waitFixed(1000);
            try {
                iStatus = proc.exitValue();
            }
            catch (IllegalThreadStateException itse) {
                // exitValue throws IllegalThreadStateException while the process has not ended.
                iStatus = STATUS_OK; // still running
            }
            // Keep reference to this process, in case it needs to be killed
            setProcess(proc);
        }
        catch (Throwable t)
        {
            // A launch failure leaves the status at STATUS_FAILED, and no process is stored.
            t.printStackTrace();
        }

        if ( iStatus == STATUS_OK ) {
            log.fine("ExecuteCommand: " + strCommand + " Done (" + iStatus + ")");
        }
        else {
            log.info("ExecuteCommand: " + strCommand + " Done (" + iStatus + ")");
        }
        m_iStatus = iStatus;
        return iStatus == STATUS_OK;
    }

    /**
     * Puts a launcher in front of the arguments: on Mac OS X, "open -a" for an app bundle and
     * nothing otherwise; on Windows, "cmd.exe /C". Example: {"dir"} on Windows runs
     * {"cmd.exe","/C","dir"}.
     */
    public boolean executeCommand(String[] pCommand)
    {
        int iStatus = STATUS_FAILED;
        m_iStatus = STATUS_FAILED;
        m_strErr = null;
        m_strOut = null;
        String[] pPreCmd = null;
        if ( MQCSystemUtil.isMacOSX() )
        {
            // Requires ".app" after the first character, so an argument that begins with ".app"
            // gets no launcher.
            if ( pCommand[0].indexOf(".app") > 0 ) {
                pPreCmd = new String[] {"open", "-a"};
            }
            else {
                pPreCmd = new String[] {};
            }
        }
        else if ( MQCSystemUtil.isWindows() ) {
            pPreCmd = new String[]{"cmd.exe","/C"};
        }
        // On any OS that is neither Mac OS X nor Windows, nothing is launched and the status stays
        // STATUS_FAILED.
        if ( pPreCmd == null ) {
            log.info("ExecuteCommand Failed: No Command");
            return false;
        }
        
        String[] pCmd = new String[pPreCmd.length+pCommand.length];
        int iOffset = 0;
        for (int i=0; i < pPreCmd.length; i++) {
            pCmd[iOffset+i] = pPreCmd[i];
        }
        iOffset = pPreCmd.length;
        for (int i=0; i < pCommand.length; i++) {
            pCmd[iOffset+i] = pCommand[i];
        }
        
        // Quoted form used only in log messages.
        String strLog = "";
        for (String strArg : pCmd)
        {
            strLog += "'" + strArg + "' ";
        }
        log.fine("ExecuteCommand: " + strLog + "...");
        
        try
        {
            Runtime rt = Runtime.getRuntime();
            Process proc = rt.exec(pCmd);
            // any error message?
            StreamGobbler errorGobbler = new StreamGobbler(proc.getErrorStream(), "ERROR");
            // any output?
            StreamGobbler outputGobbler = new StreamGobbler(proc.getInputStream(), "OUTPUT");
            // kick them off
            errorGobbler.start();
            // Both readers start before any waiting, so the child's pipes are drained while it
            // runs.
            outputGobbler.start();
            
            MQCSystemUtil.waitFixed(1000);

            boolean bWaitForProcess = false;
            try {
                iStatus = proc.exitValue();
            }
            catch (IllegalThreadStateException ie) {
                iStatus = STATUS_OK; // still running
                // Only on Mac OS X does a still-running process get waited for; on Windows the
                // call returns success right away.
                bWaitForProcess = MQCSystemUtil.isMacOSX();
            }

            if ( bWaitForProcess) {
                // Still running on OSX: wait for the process and collect its streams
                iStatus = proc.waitFor();
                m_strOut = outputGobbler.waitFor();
                m_strErr = errorGobbler.waitFor();
            }
            else {
                // Takes whatever the reader has stored so far, which is null until that thread
                // reaches end of stream.
                m_strOut = outputGobbler.strStream;
                m_strErr = errorGobbler.strStream;
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }

        if (iStatus==0) {
            log.fine("ExecuteCommand: " + strLog + " Done ("+ iStatus + ")");
        }
        else {
            log.info("ExecuteCommand: " + strLog + " Done ("+ iStatus + ")");
        }
        m_iStatus = iStatus;
        return iStatus==0;
    }

    /**
     * Thread that copies one stream line by line into a string. strStream stays null until end of
     * stream or a read error, and waitFor relies on that null.
     */
    class StreamGobbler extends Thread
    {
        String strStream = null;
        InputStream is;
        String type;

        StreamGobbler(InputStream is, String type)
        {
            this.is = is;
            this.type = type;
        }

        /**
         * Polls every 100 ms until run() has stored a result. An interrupt ends the wait early and
         * can return null.
         */
        public String waitFor()
        {
            try
            {
                while(strStream == null) {
                    Thread.sleep(100);
                }
            }
            catch (InterruptedException ie) {}

            return strStream;
        }

        @Override
        public void run()
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            try
            {
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line = null;
                // readLine drops line terminators and println adds the platform separator, so line
                // endings in the result follow the local platform.
                while ( (line = br.readLine()) != null)
                    ps.println(line);
                ps.flush();
                baos.flush();
                strStream = baos.toString();
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
            // Guarantees a non-null value after a read error, so waitFor still returns.
            if (strStream == null) strStream = "";
        }
    }


    /**
     * Runs PATH_ROOT plus the category path plus strName, with strId and then each property as
     * arguments, in the category folder. It waits for the program to write <name>_<id>.properties
     * beside it. Example on Windows: category "a.b", name "run.bat", id "7" runs bin\a\b\run.bat
     * and looks for bin\a\b\run_7.properties.
     */
    public boolean executeCommand(String strCategory, String strName, String strId, List<String> pPropertyList, int iTimeout)
    {
        int iStatus = STATUS_FAILED;
        getProperties().clear();
        m_strErr = null;
        m_strOut = null;

        m_pProperties.clear();
        m_iStatus = STATUS_FAILED;

        String strRoot = PATH_ROOT + makePath(strCategory);
        File pExecutableFile = new File(strRoot + "/" + strName);
        File pFolderPath = pExecutableFile.getParentFile();

        // Properties output file is named after the executable, without its extension
        String strPath = pExecutableFile.getPath();
        // Strips from the last dot only when the path holds ".bat" or the name holds ".exe". A
        // name such as "run.sh" keeps its extension, giving "run.sh_7.properties".
        if ( strPath.contains(".bat") || strName.contains(".exe") ) {
            strPath = strPath.substring(0,strPath.lastIndexOf("."));
        }
        File pOutputPath = new File(strPath + "_" + strId + ".properties");
        // Make sure properties file is deleted (so we don't just read existing one)
        pOutputPath.delete();

        // Argument layout: [0] absolute executable path, [1] id, [2..] the property list in order.
        String[] pCmd = new String[2 + pPropertyList.size()];
        pCmd[0] = pExecutableFile.getAbsolutePath();
        pCmd[1] = strId;

        for (int i=0; i<pPropertyList.size(); i++)
        {
            pCmd[i+2] = pPropertyList.get(i);
        }

        long lTime = System.currentTimeMillis();
        log.fine("Execute [Cmd=" + pExecutableFile.getAbsolutePath() + ", Folder=" + pFolderPath.getAbsolutePath() + ", Output=" + pOutputPath.getAbsolutePath() + "]...");

        try
        {
            Process pProcess = Runtime.getRuntime().exec(pCmd, null, new File(strRoot));
            // Drain output and error while waiting, so the child never blocks on a full pipe
            StreamGobbler errorGobbler = new StreamGobbler(pProcess.getErrorStream(), "ERROR");
            StreamGobbler outputGobbler = new StreamGobbler(pProcess.getInputStream(), "OUTPUT");
            errorGobbler.start();
            outputGobbler.start();

            int iWaitTime = 250;
            // Example: iTimeout 1000 gives 4, so the loop checks 5 times with a 250 ms sleep after
            // each miss, about 1250 ms in all. Any timeout below 250 still gives one check.
            int iLoopCount = (int) ( (double)iTimeout / iWaitTime );

            for (int i=0; i<=iLoopCount; i++)
            {
                if ( pOutputPath.exists() )
                {
                    String strData = MQCFileUtil.loadTextFile(pOutputPath.getAbsolutePath());

                    // Note that java.util.Properties.load() may encounter illegal escape \(blank) in Windows path
                    // Correct data will remove double \\
                    getProperties().load(new StringReader(strData.replace("\\", "\\\\")));
                    // A file without a numeric STATUS entry counts as success.
                    iStatus = _readStatusCode(getProperties());
                    break;
                }

                Thread.sleep(iWaitTime);
            }

            // If the file appears after the last poll but before this check, it is not loaded and
            // the status stays STATUS_FAILED.
            if ( !pOutputPath.exists() )
            {
                iStatus = STATUS_TIMEOUT;
            }

            // Retrieve any streams of data
            if ( pProcess != null )
            {
                // Kill process in case it is waiting for input
                pProcess.destroy();

                m_strErr = errorGobbler.waitFor();
                m_strOut = outputGobbler.waitFor();
            }
        }
        catch (IOException ex)
        {
            // An exception here skips collecting the output text. A failed launch keeps
            // STATUS_FAILED.
            log.fine(ex.getMessage());
        }
        catch (InterruptedException e)
        {
            log.fine(e.getMessage());
        }

        // The final status, including timeout or failure codes, is always recorded under STATUS.
        getProperties().setProperty(MQCSystemCommand.PROP_STATUS, ""+iStatus);

        m_iStatus = iStatus;

        if ( iStatus == STATUS_OK ) {
            log.fine("Execute [Id=" + strId + ", Elapsed=" + (System.currentTimeMillis() - lTime) + "ms] OK.");
        }
        else {
            log.info("Execute [Id=" + strId + ", Elapsed=" + (System.currentTimeMillis() - lTime) + "ms] Status=" + iStatus);
        }

        return iStatus == STATUS_OK;
    }

    /**
     * Kills running process (if any)
     */
    public void kill()
    {
        Process pProcess = getProcess();
        if ( null != pProcess )
        {
            pProcess.destroy();
        }
    }


    /**
     * Reads in 50 KB chunks until read returns zero or less. Each chunk is decoded separately with
     * the default charset, and an IOException just ends the reading.
     */
    private String _readStreamData(InputStream is)
    {
        if ( null == is ) {
            return "";
        }

        String strData = "";
        byte[] pData = new byte[50 * 1024];
        try
        {
            while (true)
            {
                int iSize = is.read(pData, 0, pData.length);
                if ( iSize <= 0 )
                {
                    break;
                }

                strData += new String(pData, 0, iSize);
            }
        }
        catch (IOException ioe)
        {
        }
        return strData;
    }

    /**
     * Null properties give STATUS_FAILED. A missing or non-numeric entry gives STATUS_OK (a
     * missing value becomes the text "null"). " 3 " gives 3.
     */
    private int _readStatusCode(Properties pProperties)
    {
        int iStatus = STATUS_FAILED;
        if ( null != pProperties )
        {
            iStatus = STATUS_OK;
            String strValue = "" + pProperties.get(PROP_STATUS);
            try
            {
                iStatus = Integer.parseInt(strValue.trim());
            }
            catch (NumberFormatException nfe)
            {
            }
        }
        return iStatus;
    }

    /**
     * Example: "a.b" becomes "a\b\". In the replacement text "\\\\" stands for one literal
     * backslash.
     */
    String makePath(String strCategory)
    {
        String strPathCategory = strCategory.replaceAll("\\.", "\\\\");
        return strPathCategory + "\\";
    }
}
