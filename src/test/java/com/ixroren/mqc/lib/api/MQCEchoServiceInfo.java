package com.ixroren.mqc.lib.api;

public class MQCEchoServiceInfo extends MQCUtilityInfo {
    public String getName() { return "Echo"; }
    public void onInitialize() { }
}
