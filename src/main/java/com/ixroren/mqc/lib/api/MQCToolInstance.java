/*
 * Base for one running instance of a tool: it holds the instance's parameters, its owning tool,
 * its id and an open flag, and wraps the subclass hooks onOpen, onActivate, onReset and onClose so
 * each runs only in the matching open state. MQCTool.launch creates an instance, sets its tool, id
 * and parameters, then calls open, which runs onOpen and then onActivate; close deregisters it
 * from the tool. Each log line carries a snapshot of id, state and non-null parameters.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.info.MQCParameterInfo;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class MQCToolInstance implements MQCPublicApi {

    private static final Logger log = Logger.getLogger("com.ixroren.mqc.tool.ToolInstance");

    public MQCToolInstance() {
        m_pParamManager = new MQCParameterManager();
        m_pTool = null;
        m_bOpen = false;
        m_strId = null;
        error = new MQCError();
    }

    private MQCParameterManager m_pParamManager;

    //Tool Handle
    private MQCTool m_pTool;

    //Instance handle and state
    private boolean m_bOpen;
    private String m_strId;
    /**
     * Public so MQCTool.launch can copy this instance's error code when open fails.
     */
    public MQCError error;

    public void setId(String strId) {
        m_strId = strId;
    }

    public String getId() {
        return m_strId;
    }

    public MQCParameterManager getParameterManager() {
        return m_pParamManager;
    }

    /**
     * Package-private; MQCTool calls it when creating or registering the instance, and close needs
     * it set because it deregisters through getTool().
     */
    void setTool(MQCTool pTool) {
        m_pTool = pTool;
        log(Level.FINE, "Create OK");
    }

    public MQCTool getTool() {
        return m_pTool;
    }

    public MQCToolInfo getToolInfo() {
        MQCToolInfo pInfo = null;
        MQCTool pTool = getTool();
        if (pTool != null) {
            pInfo = (MQCToolInfo) pTool.getInfo();
        }
        return pInfo;
    }

    public String getStatusLabel() {
        return null;
    }

    //Tool Lifecycle
    protected abstract boolean onOpen();
    public abstract boolean isActive();
    protected abstract boolean onActivate();
    protected abstract void onReset();
    protected abstract void onClose();

    public boolean isOpen() {
        return m_bOpen;
    }

    /**
     * The flag is set before onOpen runs, so both hooks see isOpen() as true, and it stays set
     * whatever they return; onActivate runs only if onOpen succeeds. Calling open on an instance
     * that is already open does nothing and returns false.
     */
    public boolean open() {
        boolean bSuccess = false;

        if (isOpen() == false) {
            m_bOpen = true;

            bSuccess = onOpen();
            if (bSuccess == true) {
                bSuccess = onActivate();
            }
        }

        log(bSuccess ? Level.FINE : Level.WARNING, "Open " + (bSuccess ? "OK" : "Failed"));
        return bSuccess;
    }

    public boolean activate() {
        boolean bSuccess = false;

        if (isOpen() == true) {
            bSuccess = onActivate();
            log(bSuccess ? Level.FINE : Level.WARNING, "Activate " + (bSuccess ? "OK" : "Failed"));
        } else {
            log(Level.WARNING, "Activate Failed: Instance Closed");
        }
        return bSuccess;
    }

    public void reset() {
        if (isOpen() == true) {
            onReset();
            log(Level.FINE, "Reset OK");
        } else {
            log(Level.WARNING, "Reset Failed: Instance Closed");
        }
    }

    /**
     * The flag is cleared and the instance removed from its tool's map before onClose runs, so the
     * tool no longer hands it out while it shuts down.
     */
    public void close() {
        if (isOpen() == true) {
            m_bOpen = false;
            getTool().removeInstance(this);
            onClose();
            log(Level.FINE, "Close OK");
        } else {
            log(Level.WARNING, "Close Failed: Instance Closed");
        }
    }

    /**
     * Parameters with null values are left out, e.g. "[Hash=7, ID=42,Tool=t, Open=true,
     * Active=false, user=u1]".
     */
    public String getLogInfo() {
        MQCToolInfo pToolInfo = getToolInfo();
        String strInfo = "[";
        strInfo += "Hash=" + hashCode() + ", ";
        strInfo += "ID=" + getId() + ",";
        if (pToolInfo != null) {
            strInfo += "Tool=" + getToolInfo().getName();
            strInfo += ", ";
        }
        strInfo += "Open=" + isOpen();
        strInfo += ", ";
        strInfo += "Active=" + isActive();
        for (MQCParameterInfo pParamInfo : getParameterManager().getParameterList()) {
            if (pParamInfo.getValue() != null) {
                strInfo += ", ";
                strInfo += "" + pParamInfo.getId() + "=" + pParamInfo.getValue();
            }
        }
        strInfo += "]";
        return strInfo;
    }

    protected void log(Level pLevel, String strMessage) {
        log.log(pLevel, strMessage + " " + getLogInfo());
    }

}
