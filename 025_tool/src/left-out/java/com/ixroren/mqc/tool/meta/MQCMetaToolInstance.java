/*
 * Opens a local tunnel to a remote port, then starts an external application on the session's
 * device that reaches that port through the tunnel. onOpen checks that the application command
 * exists on the device and launches a tunnel tool instance. refreshTemplate then turns the tunnel
 * endpoint and this instance's parameters into tokens, copies a token-resolved template into a
 * per-instance data folder and stores the resolved command and arguments. onActivate uses that
 * stored command, so onOpen must succeed first, and it reuses the process while the tunnel has
 * open sockets. onClose kills the process and then closes the tunnel.
 */
package com.ixroren.mqc.tool.meta;

import com.ixroren.mqc.core.util.process.MQCProcess;
import com.ixroren.mqc.lib.api.MQCTool;
import com.ixroren.mqc.lib.api.MQCToolInstance;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCParameterInfo;
import com.ixroren.mqc.tool.tunnel.MQCTunnelToolInstance;
import com.ixroren.mqc.util.MQCParamTokenResolver;
import com.ixroren.mqc.util.MQCTokenReplacingUtil;
import com.ixroren.mqc.util.MQCTokenResolver;

import java.io.File;
import java.util.Collection;
import java.util.logging.Level;

public class MQCMetaToolInstance extends MQCToolInstance {
    /**
     * Shared lifecycle state: onOpen and refreshTemplate fill it, onActivate reads it, and the
     * close helpers clear it.
     */
    private MQCProcess process = null;
    private MQCTunnelToolInstance tunnel = null;
    private String command = null;
    private String[] commandArgs = null;

    public boolean onOpen() {
        int remotePort = 0;
        MQCTool tunnelTool = null;
        // This local shadows the tunnel field, which is only written through setTunnel once the
        // launch succeeds.
        MQCTunnelToolInstance tunnel = null;
        MQCMetaToolInfo toolInfo = (MQCMetaToolInfo)getToolInfo();
        
        if (!isAppAvailable()) {
            error.setError(3);
            log(Level.INFO, "Open Failed (Check App)");
            return false;
        }
        // Create Tunnel
        toolInfo = (MQCMetaToolInfo)getToolInfo();
        MQCAppInfo appInfo = new MQCAppInfo();
        // A TARGET-PORT of 0 counts as unset, so the tool info's port is used instead; for
        // example, 0 with a tool port of 5900 gives the id "<name>-5900".
        remotePort = getParameterManager().getParamValueAsInt("TARGET-PORT");
        if (remotePort == 0)
            remotePort = toolInfo.getRemotePort();
        appInfo.setId(getToolInfo().getName() + "-" + remotePort);
        appInfo.getParamManager().setParamValue("LOCAL-HOST", "127.0.0.1");
        // The token step later reads LOCAL-PORT back from the tunnel instance rather than from
        // this value.
        appInfo.getParamManager().setParamValue("LOCAL-PORT", 0);
        appInfo.getParamManager().setParamValue("TARGET-HOST", "127.0.0.1");
        appInfo.getParamManager().setParamValue("TARGET-PORT", remotePort);
        
        tunnelTool = getTool().getToolById("tunnel");
        if (tunnelTool == null) {
            error.setError(10);
            log(Level.INFO, "Open Failed (Tunnel Not available)");
            return false;
        }
        // The cast expects the tool with id "tunnel" to launch MQCTunnelToolInstance objects; any
        // other type throws ClassCastException.
        tunnel = (MQCTunnelToolInstance)tunnelTool.launch(appInfo);
        if (tunnel == null) {
            error.setError(-1);
            log(Level.INFO, "Open Failed (Tunnel Failed)");
            return false;
        }
        // The field must be set before refreshTemplate, which reads it through getTunnel; if the
        // template step fails, the tunnel stays referenced, so onClose still closes it.
        setTunnel(tunnel);
        return refreshTemplate();
    }
    
    /**
     * Requires a non-null tunnel, or the first setParameter call throws NullPointerException.
     */
    protected boolean refreshTemplate() {
        // Set parameters as token 
        MQCParamTokenResolver tokenResolver = new MQCParamTokenResolver();
        String command = null;
        String[] commandArgs = null;
        MQCMetaToolInfo toolInfo = (MQCMetaToolInfo)getToolInfo();
        MQCMetaToolOSInfo osInfo = null;
        MQCTunnelToolInstance tunnel = getTunnel();

        tokenResolver.setParameter("META_TUNNEL_HOST", tunnel.getParameterManager().getParamValue("LOCAL-HOST"));
        tokenResolver.setParameter("META_TUNNEL_PORT", "" + tunnel.getParameterManager().getParamValueAsInt("LOCAL-PORT"));
        
        // The raw double cast is needed because the parameter list's element type is not declared
        // as MQCParameterInfo.
        for (MQCParameterInfo paramInfo : (Collection<MQCParameterInfo>) (Collection) getParameterManager().getParameterList()) {
            tokenResolver.setParameter(paramInfo.getId(), paramInfo.getValue());
        }
        osInfo = toolInfo.getOSInfo();
        String templatePath = osInfo.getAppTemplatePath();
        if (templatePath != null) {
            File templateFile = new File(toolInfo.getPath() + "/" + templatePath);
            // Only the part after the data path is lower-cased; for example, id "Foo" and template
            // "Cfg/App.ini" give "<dataPath>/apps/foo/cfg/app.ini".
            File installFile = new File(toolInfo.getDataPath() + ("/apps/" + getId() + "/" + templatePath).toLowerCase()).getAbsoluteFile();

            if (!copyTemplate(tokenResolver, templateFile, installFile)) {
                log(Level.INFO, "Open Failed (Copy Template) [Path="+toolInfo.getPath()+", DataPath="+toolInfo.getDataPath()+", TemplatePath="+templatePath+"]");
                error.setError(-1);
                return false;
            }
            // This token is added after the copy, so the command and arguments can use it but the
            // template files themselves cannot.
            tokenResolver.setParameter("META_TEMPLATE_PATH", installFile.getAbsolutePath());
        
        }
        command = MQCTokenReplacingUtil.replaceString(tokenResolver, osInfo.getAppCommand());
        // Full command line, used for logging only
        String commandLine = command;
        String commandArtgList[] = osInfo.getAppCommandArgList();
        
        // Without an argument list, commandArgs stays null and is passed on to the launch as null.
        if (commandArtgList != null) {
            commandArgs = new String[commandArtgList.length];
            for (int loop = 0; loop < commandArtgList.length; loop++) {
                commandArgs[loop] = MQCTokenReplacingUtil.replaceString(tokenResolver, commandArtgList[loop]);
                commandLine = commandLine + " " + commandArgs[loop];
            }
        }
        
        setCommand(command, commandArgs);
        log(Level.INFO, "RefreshTemplate OK [Command="+commandLine+"]");
        return true;
    }
    
    public boolean onActivate() {
        MQCProcess process = null;
        String command = null;
        String[] commandArgs = null;
        
        // Active means the tunnel holds at least one socket; it returns true only if a process
        // from an earlier launch is still recorded.
        if (isActive()) {
            process = getProcess();
            if (process != null) {
                process.toFront();
                return true;
            }
            return false;
        }
        // Any earlier process is killed first, so at most one launched process is tracked.
        closeProcess();
        command = getCommand();
        commandArgs = getCommandArgs();
        process = launchApp(command, commandArgs);
        if (process == null) {
            return false;
        }

        setProcess(process);
        return true;
    }

    public void onReset() {
        
    }
    /**
     * Returns false before onOpen and after onClose, because the tunnel field is null then.
     */
    public boolean isActive() {
        int nSocket = 0;
        if (tunnel != null) {
            nSocket = tunnel.getSocketCount();
            return (nSocket > 0);
        }
        return false;
    }
    
    /**
     * The process is stopped before its tunnel is closed.
     */
    protected void onClose() {
        closeProcess();
        closeTunnel();
    }

    private void setProcess(MQCProcess process) {
        this.process = process;
    }
    private MQCProcess getProcess() {
        return process;
    }
    /**
     * The field is cleared before kill, so the instance no longer refers to the process even if
     * kill throws.
     */
    private void closeProcess() {
        MQCProcess process = getProcess();
        setProcess(null);
        if (process != null)
            process.kill();
    }
    private void setTunnel(MQCTunnelToolInstance tunnel) {
        this.tunnel = tunnel;
    }
    private MQCTunnelToolInstance getTunnel() {
        return tunnel;
    }
    private void closeTunnel() {
        MQCTunnelToolInstance tunnel = getTunnel();
        
        setTunnel(null);
        if (tunnel != null)
            tunnel.close();
    }
    private void setCommand(String command, String[] commandArgs) {
        this.command = command;
        this.commandArgs = commandArgs;
    }
    private String getCommand() {
        return command;
    }
    private String[] getCommandArgs() {
        return commandArgs;
    }

    private boolean isAppAvailable() {
        MQCMetaToolOSInfo osInfo = null;
        MQCMetaToolInfo toolInfo = (MQCMetaToolInfo)getToolInfo();
        String program = null;
        boolean avaliable = false;

        osInfo = toolInfo.getOSInfo();
        program = osInfo.getAppCommand();
        // The command is checked before any token replacement, so the raw command string from the
        // OS info is what must exist on the device.
        avaliable = getTool().getSession().getDevice().checkExternalApplication(program);
        return avaliable;
    }

    private boolean copyTemplate(MQCTokenResolver tokenResolver, File templateFile, File installFile) {
        int result = 0;
        result = MQCTokenReplacingUtil.resolveFiles(tokenResolver, templateFile, installFile, true);
        log(Level.INFO, "Template Copy Done [Count="+result+", src=\""+templateFile+"\", \""+installFile+"\"]");
        // Only a negative count means failure; copying zero files still succeeds.
        return (result >= 0);
    }
    
    private MQCProcess launchApp(String command, String[] commandArgs) {
        MQCProcess process = null;
        process = getTool().getSession().getDevice().launchExternalApplication(command, commandArgs);
        return process;
    }
}
