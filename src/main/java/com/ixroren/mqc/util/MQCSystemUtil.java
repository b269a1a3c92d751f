/*
 * Reports the host environment from system properties, environment variables and the local host
 * lookup. OS checks are substring matches on os.name, and getOSType tries them in a fixed order so
 * the first match wins. Property reads go through getSystemProperty, which turns any failure or
 * missing value into a caller-given default.
 */
package com.ixroren.mqc.util;

import java.io.File;
import java.net.InetAddress;

public class MQCSystemUtil implements MQCPublicApi {

    public static boolean isWindows() {
        // Case-sensitive match, unlike the macOS checks, which upper-case the name first.
        return getOSName().contains("Windows");
    }

    public static boolean isMacOS() {
        return getOSName().toUpperCase().contains("MAC");
    }

    public static boolean isMacOSX() {
        return getOSName().toUpperCase().contains("MAC OS X");
    }

    public static boolean isAndroid() {
        return getOSName().contains("Android");
    }

    public static boolean isUnix() {
        String OS;
        OS = getOSName();
        // Substring matches, so "Linux" matches through "nux" and "AIX" through "aix".
        return (OS.contains("nix") || OS.contains("nux") || OS.contains("aix"));
    }

    public static String getOSFullName() {
        final String name = getOSName();
        String arch = getOSArch();
        if (isWindows()) {
            // On Windows the architecture comes from the ProgramFiles(x86) variable rather than
            // os.arch, so it reflects the Windows install and not the running JVM.
            if (is64Windows()) {
                arch = "x64";
            } else {
                arch = "x86";
            }
        }
        return name + " (" + arch + ")";
    }

    public static String getOSType() {
        String osType = "Other";
        // Order matters: a name matching several checks gets the earliest label, and every name
        // isUnix accepts is reported as "Linux".
        if (isWindows()) {
            osType = "Windows";
        } else if(isMacOS()) {
            osType = "MacOS";
        } else if(isUnix()) {
            osType = "Linux";
        } else if(isAndroid()) {
            osType = "Android";
        }
        return osType;
    }

    public static String getComputerName() {
        String name;
        name = "Local computer";
        // Keeps the "Local computer" fallback when the host lookup throws anything; the error is
        // only printed.
        try {
            InetAddress localMachine = InetAddress.getLocalHost();
            name = localMachine.getHostName();
        } catch(Throwable ex) {
            ex.printStackTrace();
        }
        return name;
    }

    public static String getLocalUsername() {
        String name = null;
        if (isWindows()) {
            final String classMQCWindowsUtil = "com.ixroren.mqc.util.windows.MQCWindowsUtil";
            final String methodGetCurrentUsername = "getCurrentUsername";
            // Loaded by class name through MQCClassUtil, so this class compiles without any
            // dependency on that Windows helper.
            name = MQCClassUtil.callStaticMethod(classMQCWindowsUtil, methodGetCurrentUsername);
        } else {
            // Null when user.name is missing or unreadable.
            name = getSystemProperty("user.name", null);
        }
        return name;
    }

    public static String getUserHomeFolder() {
        return getSystemProperty("user.home", "Unknown");
    }

    public static String getOSName() {
        return getSystemProperty("os.name", "Unknown");

    }
    public static String getOSArch() {
        return getSystemProperty("os.arch", "Unknown");
    }

    public static String getOSVersion() {
        return getSystemProperty("os.version", "0.0");
    }

    public static boolean getAlphaEnabled() {
        // Enabled by the MQCAlpha property being present at all, whatever its value.
        return (getSystemProperty("MQCAlpha", null) != null);
    }

    public static boolean is64Windows() {
        boolean result;
        result = false;
        if (isWindows()) {
            result = (System.getenv("ProgramFiles(x86)") != null);
        }
        return result;
    }

    public static boolean isWindowsSysnativeAvailable() {
        boolean result;
        result = false;
        if (isWindows()) {
            final File root = new File(System.getenv("SystemRoot") + "\\" + "Sysnative");
            result = root.exists();
        }
        return result;
    }


    public static String getSystemProperty(String propertyKey, String defaultValue) {
        String result;
        try {
            // Catches Throwable so a refused property read (such as a SecurityException) falls
            // back to defaultValue just like a missing property.
            result = System.getProperty(propertyKey);
        } catch (Throwable ex) {
            result = null;
        }
        if (result == null) {
            result = defaultValue;
        }
        return result;
    }


    public static void waitFixed(int timeInMillis) {
        try {
            // An interrupt ends the wait early and is swallowed, so callers cannot tell a full
            // wait from a short one.
            Thread.sleep(timeInMillis);
        } catch (InterruptedException error) {
        }
    }
}
