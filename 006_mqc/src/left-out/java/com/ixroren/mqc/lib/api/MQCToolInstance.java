/*
 * One running instance of a tool for an app, with its own parameters and open flag. open,
 * activate, reset and close call the subclass hooks only in the matching state and log the outcome
 * with the tool name and every non-null parameter. Logging and close both go through getTool, so
 * setTool must have been called first, as MQCTool.launch and addInstance do.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.info.MQCParameterInfo;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class MQCToolInstance implements MQCPublicApi {

    private static final Logger logger = Logger.getLogger("com.ixroren.mqc.tool.ToolInstance");

    private MQCParameterManager parameterManager = new MQCParameterManager();

    private MQCTool tool = null;
    private boolean opened = false;
    private String id = null;

    /**
     * Public error code that MQCTool.launch reads when open fails.
     */
    public MQCError error = new MQCError();

    public void setId(String id) {

        this.id = id;
    }

    public String getId() {
        return id;
    }

    public MQCParameterManager getParameterManager() {
        return parameterManager;
    }

    /**
     * Package-private so only MQCTool code in this package attaches the owning tool.
     */
    final void setTool(MQCTool tool) {

        this.tool = tool;
    }

    public MQCTool getTool() {
        return tool;
    }

    public MQCToolInfo getToolInfo() {
        return (MQCToolInfo) getTool().getInfo();
    }

    public String getStatusLabel() {
        // Can be overridden in derived Tool instance classes to provide a status label
        return null;
    }

    protected abstract boolean onOpen();

    public abstract boolean isActive();

    protected abstract boolean onActivate();

    protected abstract void onReset();

    protected abstract void onClose();

    public boolean isOpen() {
        return opened;
    }

    public boolean open() {
        boolean ret = false;

        // The flag is set before onOpen runs, so isOpen is already true inside onOpen and
        // onActivate. onActivate runs only when onOpen succeeds, and a second open on an open
        // instance returns false and logs failure.
        if (!isOpen()) {
            opened = true;
            if (ret = onOpen()) {
                ret = onActivate();
            }
        }

        log(Level.INFO, "Open " + (ret ? "OK" : "Failed"));
        return ret;
    }

    public boolean activate() {

        boolean ret = false;

        if (isOpen()) {
            ret = onActivate();
            log(Level.INFO, "Activate " + (ret ? "OK" : "Failed"));
        } else {
            log(Level.WARNING, "Activate Failed: Instance Closed");
        }
        return (ret);
    }

    public void reset() {
        boolean ret = isOpen();
        if (ret) {
            onReset();
            log(Level.INFO, "Reset OK");
        } else {
            log(Level.WARNING, "Reset Failed: Instance Closed");
        }
    }

    public void close() {

        boolean ret = isOpen();
        if (ret) {
            // Clearing the flag first makes isOpen false before the tool's map drops this instance
            // and onClose runs.
            opened = false;
            getTool().removeInstance(this);
            onClose();
            log(Level.INFO, "Close OK");
        } else {
            log(Level.WARNING, "Close Failed: Instance Closed");
        }
    }

    protected void log(Level level, String message) {
        String item = "Tool=" + getToolInfo().getName();
        String out = "[" + item;
        item = "Open=" + isOpen();
        out += ", " + item;
        // Example: tool "ping", open, with one parameter USERNAME=u1 gives "[Tool=ping, Open=true,
        // USERNAME=u1] Activate OK"; parameters with null values are left out.
        for (MQCParameterInfo info : getParameterManager().getParameterList()) {
            if (info.getValue() != null) {
                item = info.getId() + "=" + info.getValue();
                out += ", " + item;
            }
        }
        out += "]";
        out += " " + message;
        logger.log(level, out);
    }
}
