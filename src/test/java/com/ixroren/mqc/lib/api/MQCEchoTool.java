package com.ixroren.mqc.lib.api;

/** Test tool registered through the com.ixroren.mqc.tools property (with MQCEchoToolInfo). */
public class MQCEchoTool extends MQCTool {
    public boolean setUserEnabled(String strUsername, boolean bEnabled) { return true; }
    protected void onStart() { }
    protected void onReset() { }
    protected void onStop() { }
}
