package com.ixroren.mqc.service.print.util;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

/**
 * Advapi32 service configuration functions missing in JNA platform (loaded on first use).
 */
public interface Advapi32Ex extends StdCallLibrary {

    Advapi32Ex INSTANCE = Native.load("advapi32", Advapi32Ex.class, W32APIOptions.DEFAULT_OPTIONS);

    boolean QueryServiceConfig(Pointer service, Pointer serviceConfig, int bufSize, IntByReference bytesNeeded);

    boolean ChangeServiceConfig(Pointer service, int serviceType, int startType, int errorControl,
        String binaryPathName, String loadOrderGroup, IntByReference tagId, String dependencies,
        String serviceStartName, String password, String displayName);
}
