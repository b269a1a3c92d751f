/*
 * Launches external processes and keeps the outcome of the latest run in shared fields:
 * statusCode, err, out, properties and a stored process. Each execute method first resets those
 * fields. It then starts the process with Runtime.exec and either waits a fixed second or polls
 * before choosing a status. StreamCollector threads drain stdout and stderr in parallel, so a
 * child that fills its pipe does not stall while the caller waits. The script variant reads its
 * result from a properties file the script writes beside itself, named with the id, and kill()
 * reaches only the process stored by executeSimpleCommand.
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

public class MQCSystemCommand implements MQCPublicApi {
    private final static Logger LOGGER = Logger.getLogger("com.ixroren.mqc.MQCSystemCommand");
    private static final String STATUS_KEY = "STATUS";
    public static final int STATUS_OK = 0;
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_TIMEOUT = -2;
    public static final int STATUS_COMMAND_FAIL = -3;
    public static final int DENOMINATOR_TIME = 60;
    /**
     * Relative to the working directory and written with a Windows separator, matching
     * toFolderPath.
     */
    public static final String PATH_ROOT = "bin\\";

    /**
     * Filled by the script variant of executeCommand, which clears it first and ends by writing
     * STATUS with the final code.
     */
    private Properties properties = new Properties();

    private int statusCode = STATUS_OK;

    private String err = null;
    private String out = null;

    /**
     * Set only by executeSimpleCommand; kill() destroys this process.
     */
    private Process process = null;

    public int getStatusCode() {
        return statusCode;
    }

    public Properties getProperties() {
        return properties;
    }

    public String getErr() {
        return err;
    }

    public String getOut() {
        return out;
    }

    protected void setProcess(Process process) {
        this.process = process;
    }
    public Process getProcess() {
        return process;
    }

    /***************************************************************************
     *  Runs a command line and checks its exit value after one second;
     *  a process that is still running counts as OK.
     * @param command - command line
     * @return true:OK false:Failed
     **************************************************************************/
    public boolean executeSimpleCommand(String command) {
        int status;
        // Reset first so that a failing exec leaves FAILED and null output, not values from an
        // earlier run.
        statusCode = STATUS_FAILED;
        err = null;
        out = null;
        LOGGER.finer("ExecuteCommand: " + command + "...");
        status = STATUS_FAILED;
        try {
            Runtime rt = Runtime.getRuntime();
            Process process = rt.exec(command);
            // A command that exits within the second reports its own exit value; one still running
            // makes exitValue throw IllegalThreadStateException and counts as OK.
            MQCSystemUtil.waitFixed(1000);
            try {
                status = process.exitValue();
            } catch (IllegalThreadStateException ex) {
                status = STATUS_OK;
            }
            // Stored only after exec succeeds, so kill() can later stop a long-running command.
            setProcess(process);
       } catch (Throwable ex) {
          // Any failure before exitValue leaves status at STATUS_FAILED (-1).
          ex.printStackTrace();
       }
        if (status == STATUS_OK) {
            LOGGER.fine("ExecuteCommand: " + command + " Done (" + status + ")");
        } else {
            LOGGER.info("ExecuteCommand: " + command + " Done (" + status + ")");
        }
        statusCode = status;
        return status == STATUS_OK;
    }

    /***************************************************************************
     *  Runs a command through the platform launcher ("cmd.exe /C" on Windows,
     *  "open -a" for .app bundles on Mac OS X) and collects its output.
     * @param cmd - command (array format)
     * @return true:OK false:Failed
     **************************************************************************/
    public boolean executeCommand(String[] cmd) {
        String[] osString = null;
        int status;
        statusCode = STATUS_FAILED;
        err = null;
        out = null;

        // On Mac, a first element containing ".app" after its first character is opened through
        // "open -a"; other commands run with no prefix. On any other OS osString stays null and
        // the call fails at once.
        if (MQCSystemUtil.isMacOSX()) {
            final boolean dotApp = (cmd[0].indexOf(".app") > 0);
            if (dotApp) {
                osString = new String[]{"open", "-a"};
            } else {
                osString = new String[]{};
            }
        } else if (MQCSystemUtil.isWindows()) {
            osString = new String[]{"cmd.exe","/C"};
        }
        if (osString == null) {
            LOGGER.info("ExecuteCommand Failed: No Command");
            return false;
        }
        // Prefix and command are joined, e.g. on Windows {"dir"} becomes {"cmd.exe", "/C", "dir"}.
        String[] command = new String[osString.length + cmd.length];
        int destinationIndex = 0;
        for (int i = 0; i < osString.length; i++) {
            command[destinationIndex + i] = osString[i];
        }
        destinationIndex += osString.length;
        for (int i = 0; i < cmd.length; i++) {
            command[destinationIndex + i] = cmd[i];
        }
        // Quoted form is built only for the log lines.
        String commandText = "";
        for (String item : command) {
            commandText += "'" + item + "' ";
        }
        LOGGER.fine("ExecuteCommand: " + commandText + "...");
        status = STATUS_FAILED;
        try {
            Runtime rt = Runtime.getRuntime();
            Process process = rt.exec(command);
            // Both streams are drained on their own threads so the child cannot block on a full
            // pipe.
            StreamCollector errCollector = new StreamCollector(process.getErrorStream(), "ERROR");
            StreamCollector outCollector = new StreamCollector(process.getInputStream(), "OUTPUT");
            errCollector.start();
            outCollector.start();

            MQCSystemUtil.waitFixed(1000);
            boolean waitOn = false;
            try {
                status = process.exitValue();
            } catch (IllegalThreadStateException ex) {
                status = STATUS_OK;
                // Only on Mac is a still-running process waited for; elsewhere it is reported OK
                // after one second.
                waitOn = MQCSystemUtil.isMacOSX();
            }
            if (waitOn) {
                // waitFor replaces the provisional OK with the real exit code, and getResult
                // blocks until each collector reaches end of stream.
                status = process.waitFor();
                out = outCollector.getResult();
                this.err = errCollector.getResult();
            } else {
                // The result fields are read without waiting, so out and err stay null if a
                // collector has not yet reached end of stream.
                out = outCollector.result;
                this.err = errCollector.result;
            }

       } catch (Throwable ex) {
          ex.printStackTrace();
       }
        if (status == STATUS_OK) {
            LOGGER.fine("ExecuteCommand: " + commandText + " Done (" + status + ")");
        } else {
            LOGGER.info("ExecuteCommand: " + commandText + " Done (" + status + ")");
        }
        statusCode = status;
        return status == STATUS_OK;
    }

    /***************************************************************************
     *  Runs a script below the bin folder and reads its status from the
     *  properties file the script writes.
     * @param category - dotted folder name (dots become folder separators)
     * @param fileName - script file name
     * @param id - id passed to the script, used for the properties file name
     * @param args - command arguments
     * @param timeout - time to wait for the properties file, in milliseconds
     * @return true:OK false:Failed
     **************************************************************************/
    public boolean executeCommand(String category, String fileName, String id,
                                  List<String> args, int timeout) {
        int length;
        long startTime, elapsedTime;
        int status = STATUS_FAILED;
        getProperties().clear();
        err = null;
        out = null;
        properties.clear();
        statusCode = STATUS_FAILED;
        String command;
        // Dots in category become folders, e.g. "tools.net" gives "bin\tools\net\".
        String path = MQCSystemCommand.PATH_ROOT + toFolderPath(category);
        File cmdFile = new File(path + "/" + fileName);
        File folder = cmdFile.getParentFile();
        command = cmdFile.getPath();
        // A ".bat" in the path or ".exe" in the file name drops the last extension, e.g. "run.bat"
        // with id "42" leads to "run_42.properties".
        if (command.contains(".bat") || fileName.contains(".exe")) {
            command = command.substring(0, command.lastIndexOf("."));
        }
        File outputFile = new File(command + "_" + id + ".properties");
        // A stale file from an earlier run is removed so the poll below cannot mistake it for this
        // run's result.
        outputFile.delete();

        length = 2;
        String[] cmdArray;
        cmdArray = new String[length + args.size()];
        // The script gets the id as its first argument, then args in order, and runs with path as
        // its working directory.
        cmdArray[0] = cmdFile.getAbsolutePath();
        cmdArray[1] = id;
        for (int index = 0; index < args.size(); index++) {
            cmdArray[index + length] = args.get(index);
        }
        startTime = System.currentTimeMillis();
        LOGGER.fine(new StringBuilder("Execute [Cmd=").append(cmdFile.getAbsolutePath()).append(", Folder=").append(folder.getAbsolutePath()).append(", Output=").append(outputFile.getAbsolutePath()).append("]...").toString());
        try {
            final Process pr = Runtime.getRuntime().exec(cmdArray, null, new File(path));
            StreamCollector errCollector = new StreamCollector(pr.getErrorStream(), "ERROR");
            StreamCollector outCollector = new StreamCollector(pr.getInputStream(), "OUTPUT");
            errCollector.start();
            outCollector.start();
            final double iterationTime = 250.0;
            // Poll count from the timeout, e.g. 5000 ms gives 20, so the file is checked 21 times
            // about 250 ms apart; a timeout under 250 ms gives a single check.
            length = (int) (timeout / iterationTime);
            for (int index = 0; index <= length; index++) {
                if (outputFile.exists()) {
                    final String output = MQCFileUtil.loadTextFile(outputFile.getAbsolutePath());
                    // Backslashes are doubled because Properties.load treats them as escapes, and
                    // Windows paths in the file would lose them.
                    final String validOutput = output.replace("\\", "\\\\");
                    getProperties().load(new StringReader(validOutput));
                    status = parseStatus(getProperties());
                    break;
                } else {
                    Thread.sleep((long) iterationTime);
                }
            }
            // The file never appeared within the polling window.
            if (!outputFile.exists()) {
                status = STATUS_TIMEOUT;
            }
            if (pr != null) {
                // The script is stopped whether or not it finished; ending it closes its streams,
                // which lets getResult return.
                pr.destroy();
                this.err = errCollector.getResult();
                out = outCollector.getResult();
            }
       } catch (IOException e) {
          LOGGER.fine(e.getMessage());
       } catch (InterruptedException e) {
          LOGGER.fine(e.getMessage());
       }

       // STATUS is overwritten with the final code, e.g. -2 after a timeout.
       properties.setProperty(STATUS_KEY, status + "");
       statusCode = status;
       elapsedTime = System.currentTimeMillis() - startTime;
        if (status == STATUS_OK) {
           LOGGER.fine(new StringBuilder("Execute [Id=").append(id).append(", Elapsed=").append(elapsedTime).append("ms] OK.").toString());
        } else {
           LOGGER.info(new StringBuilder("Execute [Id=").append(id).append(", Elapsed=").append(elapsedTime).append("ms] Status=").append(status).toString());
        }
        return status == STATUS_OK;
    }

    public void kill() {
        Process process;
        process = getProcess();
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * Reads until read returns 0 or -1 and decodes with the platform charset; a null stream gives
     * "" and an IOException returns what was read so far.
     */
    private static String readStream(InputStream stream) {
        if (stream == null) {
            return "";
        }
        String result = "";
        final int bufferSize = 5 * 10240;
        byte[] buffer = new byte[bufferSize];

        try {
            int count;
            while ((count = stream.read(buffer, 0, bufferSize)) > 0) {
                result += new String(buffer, 0, count);
            }
        } catch (IOException ioe) {
        }
        return result;
    }

    private static int parseStatus(Properties properties) {
        // A null Properties gives FAILED. A missing STATUS makes get return null, so the text is
        // "null", parsing fails, and the status stays OK (0).
        int status = STATUS_FAILED;
        if (properties != null) {
            status = STATUS_OK;
            final String strStatus = properties.get(STATUS_KEY) + "";
            try {
                status = Integer.parseInt(strStatus.trim());
            } catch (NumberFormatException nfe) {
            }
        }

        return status;
    }
    private static String toFolderPath(String text) {
        // The regex matches a literal dot and the replacement "\\\\" inserts one backslash, so
        // "a.b" becomes "a\b\".
        return text.replaceAll("\\.", "\\\\") + "\\";
    }

    /**
     * Reader thread whose result stays null until the stream ends or fails, then holds the text,
     * or "" after an error.
     */
    final class StreamCollector extends Thread {
        String result = null;
        private InputStream stream;
        private String name;

        StreamCollector(InputStream stream, String name) {
            this.stream = stream;
        }

        public final String getResult() {
            try {
                // Polls every 100 ms; if interrupted first it returns null.
                while (result == null) {
                    Thread.sleep(100);
                }
            } catch (InterruptedException ex) {
                //ignore
            }
            return result;
        }

        public final void run() {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(bos);
            try {
                InputStreamReader isr = new InputStreamReader(stream);
                BufferedReader br = new BufferedReader(isr);
                String line = null;
                while ((line = br.readLine()) != null) {
                    // println rejoins the lines with the platform line separator, so the line
                    // endings of the original output are not kept.
                    ps.println(line);
                }   
                ps.flush();
                bos.flush();
                result = bos.toString();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (result == null) {
                result = "";
            }
        }
    }
}
