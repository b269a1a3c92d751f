package com.ixroren.mqc.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a main class of the test classpath in a second JVM whose working folder is a temp folder:
 * the device code keeps its files (uuid, keystores) relative to the working folder.
 */
public class ChildJvm {
    public final Process process;
    public final BufferedReader out;

    public ChildJvm(Class<?> pMain, File pDir, String... pArgs) throws Exception {
        List<String> pCmd = new ArrayList<>();
        pCmd.add(System.getProperty("java.home") + "/bin/java");
        pCmd.add("-cp");
        pCmd.add(System.getProperty("java.class.path"));
        pCmd.add(pMain.getName());
        for (String strArg : pArgs) pCmd.add(strArg);
        process = new ProcessBuilder(pCmd).directory(pDir)
                .redirectError(new File(pDir, "child-stderr.log")).start();
        out = new BufferedReader(new InputStreamReader(process.getInputStream()));
    }

    /** The next line the child printed that starts with the given prefix, without the prefix. */
    public String next(String strPrefix) throws Exception {
        String strLine;
        while ((strLine = out.readLine()) != null) {
            if (strLine.startsWith(strPrefix)) return strLine.substring(strPrefix.length());
        }
        throw new AssertionError("child ended before '" + strPrefix + "'");
    }

    public void stop() {
        process.destroy();
    }
}
