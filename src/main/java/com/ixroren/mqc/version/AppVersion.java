package com.ixroren.mqc.version;

import com.install4j.api.ApplicationRegistry;

import java.io.File;

public final class AppVersion {

    public static String getInstalledVersion() {
        String version = "0.0.0";
        try {
            ApplicationRegistry.ApplicationInfo info = ApplicationRegistry.getApplicationInfoByDir(new File("."));
            if (info != null) {
                version = info.getVersion();
            }
        } catch (Throwable ignored) {
        }
        return version;
    }
}
