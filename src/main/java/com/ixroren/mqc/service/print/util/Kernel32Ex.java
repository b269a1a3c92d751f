package com.ixroren.mqc.service.print.util;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

/**
 * Kernel32 functions missing in JNA platform (loaded on first use).
 */
public interface Kernel32Ex extends StdCallLibrary {

    Kernel32Ex INSTANCE = Native.load("kernel32", Kernel32Ex.class, W32APIOptions.DEFAULT_OPTIONS);

    long VerSetConditionMask(long conditionMask, int typeMask, byte condition);

    boolean VerifyVersionInfo(WinNT.OSVERSIONINFOEX versionInfo, int typeMask, long conditionMask);
}
