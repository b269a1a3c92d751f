/*
 * Wraps a java.lang.Process on macOS. initialize stores the process and reads its native PID,
 * which isRunning and toFront then use through external commands; replacePID can override it. The
 * output methods read the process's stdout or stderr to the end. execute and waitForMainWindow do
 * nothing here, and initialize must run before kill.
 */
package com.ixroren.mqc.core.util.process;

import com.ixroren.mqc.core.device.MQCDevice;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.logging.Logger;

public class MQCProcessMacOS implements MQCProcessImpl
{
  private static final Logger log = Logger.getLogger("com.ixroren.mqc.util.Process");

  private Process m_pProcess = null;

  private long m_iPID = 0;

  public void initialize(Process pProcess)
  {
    m_pProcess = pProcess;

    // Becomes -1 off macOS or when the PID cannot be read, and toFront then skips its script.
    m_iPID = getNativePID(m_pProcess);

    log.info("Process Initialized [PID=" + getPID() + "]");
  }

  public long getPID()
  {
    return m_iPID;
  }

  public boolean execute(String strCommand, String[] pArgList)
  {
    return false;
  }

  public boolean execute(String strCommand)
  {
    return false;
  }

  public void kill()
  {
    m_pProcess.destroy();
  }

  public boolean isRunning()
  {
    // Stays false if the kill command could not be launched; otherwise true only when kill wrote
    // nothing to stderr, since a missing process produces an error message there.
    boolean bRunning = false;

    long pid = getPID();

    // "kill -0" sends no signal, it only checks that the process exists
    MQCProcess pProcess =
        MQCDevice.getDefault().launchExternalApplication("kill", new String[]
        { "-0", "" + pid });

    if (pProcess != null) {
      String strOut = pProcess.getErrorOutput();

      if (strOut != null) {
        strOut = strOut.trim();
      }

      System.out.println("isRunning() => Out: [" + strOut + "]");

      if (strOut == null || strOut.length() == 0) {
        bRunning = true;
      }
    }

    return bRunning;
  }

  public String getStandardOutput()
  {
    String strOut = "";

    if (m_pProcess != null) {
      strOut = dumpStream(m_pProcess.getInputStream());
    }

    return strOut;
  }

  public String getErrorOutput()
  {
    String strErr = "";

    if (m_pProcess != null) {
      strErr = dumpStream(m_pProcess.getErrorStream());
    }

    return strErr;
  }

  /**
   * Blocks until the stream ends, and ends each line with "\n", so "a\r\nb" comes back as
   * "a\nb\n". On a read error the text gathered so far is returned.
   */
  private String dumpStream(InputStream is)
  {
    if (is == null) { return ""; }

    StringBuffer sb = new StringBuffer();

    BufferedReader r = new BufferedReader(new InputStreamReader(is));

    try {
      String strLine = null;

      while ((strLine = r.readLine()) != null) {
        sb.append(strLine);
        sb.append("\n");
      }
    } catch (Throwable t) {
      log.warning("Unable to dump Stream [PID=" + getPID() + "]");

      t.printStackTrace();
    }

    return sb.toString();
  }

  @Override
  public void replacePID(long pid)
  {
    // Later isRunning and toFront calls target this PID instead of the one read in initialize.
    m_iPID = pid;
  }

  @Override
  public void waitForMainWindow(long lTimeout)
  {}

  @Override
  public void toFront()
  {
    long lPID = getPID();

    // PIDs of 0 or -1 mean no usable process, so no script runs, though the log line below is
    // still written.
    if (lPID > 0) {
      String strCommand = "osascript";

      // AppleScript that brings every process with this PID to the front
      String strScript =
          "tell application \"System Events\"\n    set processList to every process whose unix id is "
              + lPID
              + "\n    repeat with proc in processList\n        set the frontmost of proc to true\n    end repeat\nend tell";

      String[] pArgs = new String[]
      { "-e", strScript };

      MQCDevice.getDefault().launchExternalApplication(strCommand, pArgs);
    }

    log.info("Process ToFront [PID=" + getPID() + "]");
  }

  private long getNativePID(Process pProcess)
  {
    long pid = -1;

    // Old JVMs keep the PID in a private pid field read by reflection. Newer ones expose pid(),
    // which is called reflectively so there is no compile-time reference to it. Any failure gives
    // -1.
    if (MQCSystemUtil.isMacOSX()) {
      try {
        if (pProcess.getClass().getName().equals("java.lang.UNIXProcess")) {
          // Sun JVM uses a UNIXProcess
          Field f = pProcess.getClass().getDeclaredField("pid");

          f.setAccessible(true);

          pid = f.getLong(pProcess);

          // Turns the field's access flag back off after the read.
          f.setAccessible(false);
        } else {
          // Java 9 and later expose the pid through Process.pid()
          pid = ((Long) Process.class.getMethod("pid").invoke(pProcess)).longValue();
        }
      } catch (Exception e) {
        pid = -1;
      }
    }

    return pid;
  }
}
