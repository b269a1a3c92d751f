package com.ixroren.mqc.lib.api;

public class MQCEchoToolInfo extends MQCToolInfo {
    public String getName() { return "Echo"; }
    public boolean isSupported() { return true; }
}
