package com.ixroren.mqc.tool.meta;

import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class MQCMetaToolInfo extends MQCToolInfo {
    private int remotePort = 0;
    private List<MQCMetaToolOSInfo> osInfoList = new ArrayList<MQCMetaToolOSInfo>();

    public MQCMetaToolInfo() {
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void addOSInfo(MQCMetaToolOSInfo osInfo) {
        osInfo.setToolInfo(this);
        osInfoList.add(osInfo);
    }

    // the entry of the running system, null if the tool has none
    public MQCMetaToolOSInfo getOSInfo() {
        String osName = MQCSystemUtil.getOSType();

        if (MQCSystemUtil.isMacOSX()) {
            osName = MQCMetaToolOSInfo.OS_TYPE_MACOSX;
        }

        for (MQCMetaToolOSInfo osInfo : osInfoList) {
            if (osName.equalsIgnoreCase(osInfo.getName())) {
                return osInfo;
            }
        }
        return null;
    }

    public boolean isSupported() {
        MQCMetaToolOSInfo osInfo = getOSInfo();

        return ((osInfo != null) && osInfo.isAvailable());
    }
}
