/*
 * Opens and runs an external application that reaches a remote port through a tunnel. onOpen
 * checks that the device can run the application, launches a tunnel tool instance to the remote
 * port, and then calls refreshTemplate. refreshTemplate builds the command line by replacing
 * tokens: the tunnel's local host and port, every instance parameter, and the path of a
 * per-instance template copy. onActivate launches that command, or brings the process to the front
 * if it is already active. onClose kills the process before closing the tunnel. onOpen must
 * succeed before onActivate, because the command and tunnel stay null until then.
 */
package com.ixroren.mqc.tool.meta;

import com.ixroren.mqc.core.util.process.MQCProcess;
import com.ixroren.mqc.lib.api.MQCError;
import com.ixroren.mqc.lib.api.MQCTool;
import com.ixroren.mqc.lib.api.MQCToolInstance;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCParameterInfo;
import com.ixroren.mqc.tool.tunnel.MQCTunnelToolInfo;
import com.ixroren.mqc.tool.tunnel.MQCTunnelToolInstance;
import com.ixroren.mqc.util.MQCParamTokenResolver;
import com.ixroren.mqc.util.MQCTokenReplacingUtil;
import com.ixroren.mqc.util.MQCTokenResolver;

import java.io.File;
import java.util.Collection;
import java.util.logging.Level;

public class MQCMetaToolInstance extends MQCToolInstance {
    /**
     * Launched application process; null before the first launch and after killProcess.
     */
    private MQCProcess process = null;
    private MQCTunnelToolInstance tunnel = null;
    /**
     * Resolved by refreshTemplate; commandArgs stays null when the OS info gives no argument list.
     */
    private String command = null;
    private String commandArgs[] = null;

    public MQCMetaToolInstance() {
    }

    /**
     * Returns false without setting an error when the tunnel fails, because openTunnelInstance has
     * already set the error.
     */
    public boolean onOpen() {
        boolean bRet = false;
        MQCTunnelToolInstance tunnelInst;

        if (!checkApplication()) {
            bRet = false;

            log(Level.INFO,"Open Failed (Check App)");
            error.setError(MQCError.MQCErrorAppUnavailable);
        }
        else if ((tunnelInst = openTunnelInstance()) == null) {
            bRet = false;
        }
        else {
            // The tunnel must be stored first, since refreshTemplate reads its LOCAL-HOST and
            // LOCAL-PORT through getTunnel.
            setTunnel(tunnelInst);
            bRet = refreshTemplate();
        }

        return bRet;
    }

    /**
     * Returns false only when the template copy fails, and then leaves the previously stored
     * command untouched.
     */
    protected boolean refreshTemplate() {
        // these parameters are used to replace values inside copied template files and the command line

        boolean bRet = false;
        MQCMetaToolInfo toolInfo = (MQCMetaToolInfo)getToolInfo();
        MQCMetaToolOSInfo osInfo = toolInfo.getOSInfo();
        String tempPath;
        String tmpPath;
        String newCommand;
        String logCommand;

        MQCParamTokenResolver resolver = new MQCParamTokenResolver();
        MQCTunnelToolInstance tunnel = getTunnel();
        String tunHost = tunnel.getParameterManager().getParamValue(MQCTunnelToolInfo.ATTR_LOCAL_HOST);
        int tunPort = tunnel.getParameterManager().getParamValueAsInt(MQCTunnelToolInfo.ATTR_LOCAL_PORT);

        resolver.setParameter("META_TUNNEL_HOST", tunHost);
        // Converted to text because resolver parameters are strings.
        resolver.setParameter("META_TUNNEL_PORT", "" + tunPort);

        Collection<MQCParameterInfo> paramList = getParameterManager().getParameterList();

        // Each parameter id becomes a token, so templates and command arguments can refer to any
        // instance parameter by id.
        for(MQCParameterInfo param : paramList) {
            resolver.setParameter(param.getId(), param.getValue());
        }

        // The template is copied only when the OS info names one; for example, tool path "/t",
        // data path "/d", id "a" and template "cfg" give source "/t/cfg" and destination
        // "/d/apps/a/cfg".
        if (null != (tempPath = osInfo.getAppTemplatePath())) {
            String srcPath = toolInfo.getPath() + "/" + tempPath;

            File tempFile = new File(srcPath);
            File newFile;

            tmpPath = toolInfo.getDataPath() +
                        "/apps/" + getId() + "/" + tempPath;

            newFile = new File(tmpPath);
            newFile = newFile.getAbsoluteFile();

            if (!copyTemplate(resolver,tempFile,newFile)) {
                log(Level.INFO,"Open Failed (Copy Template) " +
                                "[Path=" + toolInfo.getPath() + ", DataPath=" + toolInfo.getDataPath() + ", TemplatePath=" + tempPath + "]");

                error.setError(MQCError.MQCErrorUnknown);

                return bRet;
            } else {
                    // Set only after a successful copy, and before the command is resolved, so the
                    // command and arguments can refer to the copied template.
                    resolver.setParameter("META_TEMPLATE_PATH", newFile.getAbsolutePath());
                }
        }

        newCommand = MQCTokenReplacingUtil.replaceString(resolver,osInfo.getAppCommand());
        // Used only for the log line; the arguments are passed on as a separate array.
        logCommand = newCommand;

        String args[] = osInfo.getAppCommandArgList();

        if (args != null) {
            String newArgs[] = new String[args.length];

            for(int i=0;i < args.length;i++) {
                newArgs[i] = MQCTokenReplacingUtil.replaceString(resolver,args[i]);
                
                logCommand = logCommand + " " + newArgs[i];
            }

            // The resolved copy replaces the local reference, so the OS info's own array is not
            // changed.
            args = newArgs;
        }

        bRet = true;

        log(Level.INFO,"RefreshTemplate OK [Command=" + logCommand + "]");
        setCommand(newCommand,args);

        return bRet;
    }

    /**
     * Returns false when the launch fails.
     */
    public boolean onActivate() {
        boolean bRet = false;

        if (isActive()) {
            MQCProcess proc = getProcess();

            if (proc != null) {
                proc.toFront();

                bRet = true;
            }
        }
        else {
            // kill any old process, if any
            killProcess();

            String command = getCommand();
            String cmdArgs[] = getCommandArgs();
            // Uses the command from the last successful refreshTemplate.
            MQCProcess proc = launchApplication(command,cmdArgs);

            if (proc != null) {
                setProcess(proc);

                bRet = true;

                log(Level.INFO,"Launch OK [Command:'" + command + "']");
            }
            else {
                log(Level.WARNING,"Launch Failed [Command:'" + command + "']");
            }
        }

        return bRet;
    }

    public void onReset() {
        // do nothing
    }

    /**
     * Requires a running process and a tunnel with at least one socket; a running process with
     * zero tunnel sockets counts as inactive.
     */
    public boolean isActive() {
        MQCProcess proc = getProcess();

        boolean bRet = ((proc != null) && proc.isRunning());

        if (bRet) {
            MQCTunnelToolInstance tunnel = getTunnel();

            bRet = ((tunnel != null) && (tunnel.getSocketCount() > 0));
        }

        return bRet;
    }

    /**
     * The process is killed before the tunnel it connects through is closed.
     */
    protected void onClose() {
        killProcess();

        // close tunnel instance
        closeTunnel();
    }

    private void setProcess(MQCProcess proc) {
        process = proc;
    }

    public MQCProcess getProcess() {
        return process;
    }

    /**
     * The field is cleared before kill, so getProcess returns null from then on.
     */
    private void killProcess() {
        MQCProcess oldProc = getProcess();

        setProcess(null);

        if (oldProc != null) {
            oldProc.kill();
        }
    }

    private void setTunnel(MQCTunnelToolInstance inst) {
        tunnel = inst;
    }

    private MQCTunnelToolInstance getTunnel() {
        return tunnel;
    }

    /**
     * Same clear-then-close order as killProcess, so the tunnel is not reused after close starts.
     */
    private void closeTunnel() {
        MQCTunnelToolInstance oldTunnel = getTunnel();

        setTunnel(null);

        if (oldTunnel != null) {
            oldTunnel.close();
        }
    }

    private void setCommand(String cmd,String args[]) {
        command = cmd;
        commandArgs = args;
    }

    private String getCommand() {
        return command;
    }

    private String []getCommandArgs() {
        return commandArgs;
    }

    /**
     * Checks the dedicated check command when the OS info has one, and otherwise the launch
     * command itself.
     */
    private boolean checkApplication() {
        MQCMetaToolInfo toolInfo = (MQCMetaToolInfo)getToolInfo();
        MQCMetaToolOSInfo osInfo = toolInfo.getOSInfo();
        String command = osInfo.getAppCheckCommand();

        if (command == null) {
            command = osInfo.getAppCommand();
        }

        return getTool().getSession().getDevice().checkExternalApplication(command);
    }

    private boolean copyTemplate(MQCTokenResolver resolver,File srcPath,File dstPath) {
        int iRet = MQCTokenReplacingUtil.resolveFiles(resolver,srcPath,dstPath,true);

        log(Level.INFO,"Template Copy Done [Count=" + iRet + ", src=\"" + srcPath + "\", \"" + dstPath + "\"]");

        // resolveFiles reports failure with a negative count; a count of zero still counts as
        // success.
        return iRet >= 0;
    }

    private MQCProcess launchApplication(String cmd,String[] args) {
        return getTool().getSession().getDevice().launchExternalApplication(cmd,args);
    }

    /**
     * Returns null after setting the error when the tunnel tool is missing or its launch fails.
     */
    private MQCTunnelToolInstance openTunnelInstance() {
        MQCTunnelToolInstance tunnelInst = null;

        MQCMetaToolInfo toolInfo = (MQCMetaToolInfo)getToolInfo();
        int remotePort = 0;
        MQCAppInfo appInfo;
        MQCTool tunnelTool;
        MQCToolInstance instBase;

        remotePort = getParameterManager().getParamValueAsInt(MQCTunnelToolInfo.ATTR_TARGET_PORT);

        // A TARGET-PORT of 0 on this instance falls back to the tool info's remote port; for
        // example, 0 with a tool default of 5900 gives a tunnel to port 5900.
        if (remotePort == 0) {
            remotePort = toolInfo.getRemotePort();
        }

        appInfo = new MQCAppInfo();
        
        // The id joins the remote CUID, tool name and port, for example "<cuid>-Name-5900".
        appInfo.setId(getTool().getRemoteCUID() + "-" + toolInfo.getName() + "-" + remotePort);
        appInfo.getParamManager().setParamValue(MQCTunnelToolInfo.ATTR_LOCAL_HOST,"127.0.0.1");
        // LOCAL-PORT starts at 0; refreshTemplate later reads the value the tunnel instance
        // reports.
        appInfo.getParamManager().setParamValue(MQCTunnelToolInfo.ATTR_LOCAL_PORT,0);
        appInfo.getParamManager().setParamValue(MQCTunnelToolInfo.ATTR_TARGET_HOST,"127.0.0.1");
        appInfo.getParamManager().setParamValue(MQCTunnelToolInfo.ATTR_TARGET_PORT,remotePort);

        tunnelTool = getTool().getToolById("tunnel");

        if (tunnelTool == null) {
            error.setError(MQCError.MQCErrorInvalidTool);

            log(Level.INFO,"Open Failed (Tunnel Not available)");
            tunnelInst = null;
        }
        else if ((instBase = tunnelTool.launch(appInfo)) == null) {
            error.setError(MQCError.MQCErrorUnknown);

            log(Level.INFO,"Open Failed (Tunnel Failed)");
            tunnelInst = null;
        }
        else {
            log(Level.INFO,"Open OK " + instBase.getLogInfo());

            // The tunnel tool's launch result is assumed to be a MQCTunnelToolInstance.
            tunnelInst = (MQCTunnelToolInstance)instBase;
        }

        return tunnelInst;
    }
}
