package com.ixroren.mqc.service.print.util;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Advapi32;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.VerRsrc;
import com.sun.jna.platform.win32.Version;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinDef.DWORD;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.platform.win32.WinNT.HANDLE;
import com.sun.jna.platform.win32.WinNT.HANDLEByReference;
import com.sun.jna.platform.win32.WinNT.LUID;
import com.sun.jna.platform.win32.WinNT.LUID_AND_ATTRIBUTES;
import com.sun.jna.platform.win32.WinNT.TOKEN_PRIVILEGES;
import com.sun.jna.platform.win32.WinReg;
import com.sun.jna.platform.win32.WinReg.HKEY;
import com.sun.jna.platform.win32.Winsvc;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Windows utility functions.
 */
public class MQCWindowsUtil implements MQCPublicApi {
    
    private Logger logger = Logger.getLogger("com.ixroren.mqc.util.WindowsUtil");

    public void setLogger(Logger logger) {
        this.logger = logger;
    }
    
    /**
     * Check if the current system is Windows
     *
     * @return True if current OS is Windows.
     */
    public boolean isWindows() {
        return MQCSystemUtil.isWindows();
    }

    /**
     * Get Windows version of the local system
     *
     * @return a WindowsVersion instance.
     */
    public WindowsVersion getWindowsVersion() {
        WindowsVersion v = new WindowsVersion();

        WinBase.SYSTEM_INFO info = new WinBase.SYSTEM_INFO();
        Kernel32.INSTANCE.GetNativeSystemInfo(info);
        int arch = info.processorArchitecture.pi.wProcessorArchitecture.intValue();
       
        if (arch == 0) {// PROCESSOR_ARCHITECTURE_INTEL
            v.architecture = 0; // x86
        } else if (arch == 9) {// PROCESSOR_ARCHITECTURE_AMD64
            v.architecture = 1; // x64
        } else if (arch == 5) {// PROCESSOR_ARCHITECTURE_ARM
            v.architecture = 3; // ARM
        } else if (arch == 6) {// PROCESSOR_ARCHITECTURE_IA64
            v.architecture = 2; // IA64
        } else {
            v.architecture = 4; // unknown
        }

        WinNT.OSVERSIONINFOEX versionInfo = new WinNT.OSVERSIONINFOEX();
        if (Kernel32.INSTANCE.GetVersionEx(versionInfo)) {
            v.majorVersion = versionInfo.dwMajorVersion.intValue();
            v.minorVersion = versionInfo.dwMinorVersion.intValue();
            v.homeEdition = ((versionInfo.wSuiteMask.intValue() & /* VER_SUITE_PERSONAL */ 0x200) == 0x200);
            v.server = versionInfo.wProductType != 1 /* VER_NT_WORKSTATION */;
        } else {
            logger.warning("GetWindowsVersion Failed: GetVersionEx Failed (error " + Native.getLastError() + ")");
        }
        
        v.is64Bit = MQCSystemUtil.is64Windows();

        if ((v.majorVersion == 6 && v.minorVersion > 1) || v.majorVersion > 6) {

            v.majorVersion = 0;
            v.minorVersion = 0;
            // probe the actual major and minor version with VerifyVersionInfo
            for (int i = 6; i <= 10; i++) {
                if (isMajorVersionSupported(i)) { // check if major version matches
                    v.majorVersion = i;
                    for (int j = 0; j <= 5; j++) {
                        if (isMinorVersionSupported(j)) { // check if minor version matches
                            v.minorVersion = j;
                            break;
                        }
                    }
                    break;
                }
            }
        }

        String productName = RegistryGetStringValue(WinReg.HKEY_LOCAL_MACHINE,
            "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion",
            "ProductName");

        if (productName != null && productName.contains("10") && v.majorVersion != 10) {
            v.majorVersion=10;
            v.minorVersion=0;
        }

        return v;
    }

    private static boolean isMajorVersionSupported(int majorVersion) {
        WinNT.OSVERSIONINFOEX ver = new WinNT.OSVERSIONINFOEX();
        ver.dwOSVersionInfoSize.setValue(ver.size());
        ver.clear();
        ver.dwMajorVersion.setValue(majorVersion);
        int typeMask = 2; // VER_MAJORVERSION
        long conditionMask = Kernel32Ex.INSTANCE.VerSetConditionMask(0L, typeMask, (byte) 1 /* VER_EQUAL */);
        return Kernel32Ex.INSTANCE.VerifyVersionInfo(ver, typeMask, conditionMask);
    }

    private static boolean isMinorVersionSupported(int minorVersion) {
        WinNT.OSVERSIONINFOEX ver = new WinNT.OSVERSIONINFOEX();
        ver.dwOSVersionInfoSize.setValue(ver.size());
        ver.clear();
        ver.dwMinorVersion.setValue(minorVersion);
        int typeMask = 1; // VER_MINORVERSION
        long conditionMask = Kernel32Ex.INSTANCE.VerSetConditionMask(0L, typeMask, (byte) 1 /* VER_EQUAL */);
        return Kernel32Ex.INSTANCE.VerifyVersionInfo(ver, typeMask, conditionMask);
    }

    /**
     * Expand Environment Strings
     *
     * @param source The source String.
     * @return The expanded String.
     */
    public String expandEnvironmentStrings(String source) {
        String result = source;
        Map<String, String> env = System.getenv();
        for (Map.Entry<String, String> entry : env.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue().replace('\\', '/');
            result = result.replace("%" + key + "%", value);
        }
        return result;
    }

    /**
     * Get the Downloads folder of a user.
     *
     * @param user The user account name.
     * @return The folder path.
     */
    public static String getSpecialFolder_Downloads(String user) {
        return getUserShellFolder(user, "{374DE290-123F-4565-9164-39C4925E467B}", "Downloads");
    }

    /**
     * Get the SendTo folder of a user.
     *
     * @param user The user account name.
     * @return The folder path.
     */
    public static String getSpecialFolder_SendTo(String user) {
        return getUserShellFolder(user, "SendTo", "AppData/Roaming/Microsoft/Windows/SendTo");
    }

    /**
     * Read a shell folder from the user's registry hive, else take the default sub-folder of the
     * user's profile (of the current user when the account or its profile is not found).
     */
    private static String getUserShellFolder(String user, String name, String defaultPath) {
        String profile = MQCSystemUtil.getUserHomeFolder();
        String path = null;
        try {
            String sid = Advapi32Util.getAccountByName(user).sidString;
            profile = Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE,
                "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\ProfileList\\" + sid, "ProfileImagePath");
            path = Advapi32Util.registryGetStringValue(WinReg.HKEY_USERS,
                sid + "\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\User Shell Folders", name);
        } catch (Throwable ex) {
            Logger.getLogger("com.ixroren.mqc.util.WindowsUtil").fine("UserShellFolder [User='" + user + "', Name='" + name + "'] Not found: " + ex.getMessage());
        }
        if (path == null) {
            path = new File(profile, defaultPath).getPath();
        }
        return path.replace("%USERPROFILE%", profile);
    }

    /**
     * Create a shortcut (.lnk) through the WScript.Shell object.
     *
     * @param target The file the shortcut starts.
     * @param args The command line arguments.
     * @param link The shortcut file to create.
     * @param workDir The working folder.
     * @return True if the shortcut exists.
     */
    public static boolean createShortcut(File target, String args, File link, File workDir) {
        String script = "$s=(New-Object -ComObject WScript.Shell).CreateShortcut(" + quote(link.getAbsolutePath()) + ");"
            + "$s.TargetPath=" + quote(target.getAbsolutePath()) + ";$s.Arguments=" + quote(args) + ";"
            + "$s.WorkingDirectory=" + quote(workDir.getAbsolutePath()) + ";$s.Save()";
        boolean result = new MQCWindowsUtil().runExternalCommand(new String[]{"powershell.exe", "-NoProfile", "-NonInteractive", "-Command", script});
        return result && link.exists();
    }

    private static String quote(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * Retrieves file version info.
     *
     * @param fileName an absolute or a relative path to the file
     * @return a FileVersion instance.
     */
    public FileVersion getFileVersion(String fileName) {
        FileVersion fv = null;
        String pathName = expandEnvironmentStrings(fileName);
        File file = new File(pathName);
        IntByReference dwVersionInfoSize = new IntByReference();
        dwVersionInfoSize.setValue(Version.INSTANCE.GetFileVersionInfoSize(file.getAbsolutePath(), null));
        Pointer pVersionInfo = Kernel32.INSTANCE.LocalAlloc(0x40 /* LMEM_ZEROINIT */, dwVersionInfoSize.getValue());
        boolean result;
        try
        {
                result = Version.INSTANCE.GetFileVersionInfo(file.getAbsolutePath(), 0, dwVersionInfoSize.getValue(), pVersionInfo);
                if (result) {
                IntByReference pLenFileInfo = new IntByReference();           
                PointerByReference pBlock = new PointerByReference();
                Version.INSTANCE.VerQueryValue(pVersionInfo, "\\", pBlock, pLenFileInfo);
                VerRsrc.VS_FIXEDFILEINFO fileInfo = new VerRsrc.VS_FIXEDFILEINFO(pBlock.getValue());
                fv = new FileVersion();
                fv.major = (short) (fileInfo.dwFileVersionMS.longValue() >> 16);
                fv.minor = (short) (fileInfo.dwFileVersionMS.longValue() & 0xFFFF);
                fv.build = (short) (fileInfo.dwFileVersionLS.longValue() >> 16);
                fv.revision = (short) (fileInfo.dwFileVersionLS.longValue() & 0xFFFF);                
            } else {
                logger.warning("FileVersion [Name=" + pathName + "] Cannot be loaded.");
            }
        } finally {
            Kernel32.INSTANCE.GlobalFree(pVersionInfo);
        }
        return fv;
    }

    /**
     * Runs an external command and waits for it to finish.
     *
     * @param command array of command + arguments.
     * @return true if the command ran without an exception.
     */
    public boolean runExternalCommand(String[] command) {
        boolean result = true;
        try {
            Process child = Runtime.getRuntime().exec(command);
            child.waitFor();
        } catch (Throwable ex) {
            result = false;
            logger.warning("RunExternalCommand Failed: " + ex.getMessage());
        }
        return result;
    }

    /**
     * Check registry key existence.
     *
     * @param root HKey root node (HKEY_LOCAL_MACHINE or HKEY_CURRENT_USER).
     * @param path Relative Path to the key.
     * @return true if the key exists.
     */
    public boolean RegistryCheckKey(HKEY root, String path) {
        boolean result = false;
        try {
            result = Advapi32Util.registryKeyExists(root, path);
        } catch (Throwable ex) {
            logger.warning("RegistryCreateKey [Path='" + path + "'] Failed: " + ex.getMessage());
        }
        return result;
    }

    /**
     * Create registry key.
     *
     * @param root HKey root node (HKEY_LOCAL_MACHINE or HKEY_CURRENT_USER).
     * @param path Relative Path to the key.
     * @return true if the key was created, false if it already existed or on failure.
     */
    public boolean RegistryCreateKey(HKEY root, String path) {
        boolean result = false;
        try {
            if (!Advapi32Util.registryKeyExists(root, path)) {
                result = Advapi32Util.registryCreateKey(root, path);
            }
        } catch (Throwable ex) {
            logger.warning("RegistryCreateKey [Path='" + path + "'] Failed: " + ex.getMessage());
        }
        return result;
    }

    /**
     * Import REG File
     *
     * @param filePath the absolute Reg file to be imported.
     * @return true if success.
     */
    public boolean RegistryImportFile(String filePath) {
        return runExternalCommand(new String[]{
            "regedit.exe",
            "/s",
            filePath
        });
    }

    /**
     * Delete registry value.
     *
     * @param root HKey root node (HKEY_LOCAL_MACHINE or HKEY_CURRENT_USER).
     * @param path Relative Path to the key.
     * @param name Value name, null for default (key) value.
     * @return true if success.
     */
    public boolean RegistryDelValue(HKEY root, String path, String name) {
        boolean result = false;
        try {
            Advapi32Util.registryDeleteValue(root, path, name);
            result = true;
        } catch (Throwable ex) {
            logger.warning("RegistryDelValue [Path='" + path + "', Name='" + name + "'] Failed: " + ex.getMessage());
        }
        return result;
    }

    /**
     * Set Binary value.
     *
     * @param root HKey root node (HKEY_LOCAL_MACHINE or HKEY_CURRENT_USER).
     * @param path Relative Path to the key.
     * @param name Value name, null for default (key) value.
     * @param value Binary value data to set.
     * @return true if success.
     */
    public boolean RegistrySetBinaryValue(HKEY root, String path, String name, byte[] value) {
        boolean result = true;
        try {
            Advapi32Util.registrySetBinaryValue(root, path, name, value);
        } catch (Throwable ex) {
            logger.warning("RegistrySetBinaryValue [Path='" + path + "', Name='" + name + "'] Failed: " + ex.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * Set DWORD value.
     *
     * @param root HKey root node (HKEY_LOCAL_MACHINE or HKEY_CURRENT_USER).
     * @param path Relative Path to the key.
     * @param name value name, null for default (key) value.
     * @param value DWORD value data to set.
     * @return true if success.
     */
    public boolean RegistrySetDWORDValue(HKEY root, String path, String name, int value) {
        boolean result = true;
        try {
            Advapi32Util.registrySetIntValue(root, path, name, value);
        } catch (Throwable ex) {
            logger.warning("RegistrySetDWORDValue [Path='" + path + "', Name='" + name + "'] Failed: " + ex.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * Get DWORD value.
     *
     * @param root HKey root node (HKEY_LOCAL_MACHINE or HKEY_CURRENT_USER).
     * @param path Relative Path to the key.
     * @param name value name, null for default (key) value.
     * @param defaultValue The default DWORD value data to get if failed.
     * @return the DWORD value data.
     */
    public int RegistryGetDWORDValue(HKEY root, String path, String name, int defaultValue) {
        int result = defaultValue;
        try {
            result = Advapi32Util.registryGetIntValue(root, path, name);
        } catch (Throwable ex) {
            logger.warning("RegistryGetDWORDValue [Path='" + path + "', Name='" + name + "'] Failed: " + ex.getMessage());
        }
        return result;
    }

    /**
     * Set expandable string value.
     *
     * @param root HKey root node (HKEY_LOCAL_MACHINE or HKEY_CURRENT_USER).
     * @param path Relative Path to the key.
     * @param name value name, null for default (key) value.
     * @param value string data to set.
     * @return true if success.
     */
    public boolean RegistrySetExpandableStringValue(HKEY root, String path, String name, String value) {
        boolean result = true;
        try {
            Advapi32Util.registrySetExpandableStringValue(root, path, name, value);
        } catch (Throwable ex) {
            logger.warning("RegistrySetExpandableStringValue [Path='" + path + "', Name='" + name + "'] Failed: " + ex.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * Set string value.
     *
     * @param root HKey root node (HKEY_LOCAL_MACHINE or HKEY_CURRENT_USER).
     * @param path Relative Path to the key.
     * @param name value name, null for default (key) value.
     * @param value string data to set.
     * @return true if success.
     */
    public boolean RegistrySetStringValue(HKEY root, String path, String name, String value) {
        boolean result = true;
        try {
            Advapi32Util.registrySetStringValue(root, path, name, value);
        } catch (Throwable ex) {
            logger.warning("RegistrySetStringValue [Path='" + path + "', Name='" + name + "'] Failed: " + ex.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * Get string value.
     *
     * @param root HKey root node (HKEY_LOCAL_MACHINE or HKEY_CURRENT_USER).
     * @param path Relative Path to the key.
     * @param name value name, null for default (key) value.
     * @return the string data on success, otherwise null.
     */
    public String RegistryGetStringValue(HKEY root, String path, String name) {
        String result = null;
        try {
            result = Advapi32Util.registryGetStringValue(root, path, name);
        } catch (Throwable ex) {
            logger.warning("RegistryGetStringValue [Path='" + path + "', Name='" + name + "'] Failed: " + ex.getMessage());
        }
        return result;
    }

    /**
     * Start a service.
     *
     * @param name Name of the service
     * @return True if success
     */
    public boolean ServiceStart(String name) {
        boolean result = false;
        logger.info("ServiceStart [Name=" + name + "]...");
        Winsvc.SC_HANDLE hScManager = Advapi32.INSTANCE.OpenSCManager(null, null, Winsvc.SC_MANAGER_CONNECT);
        if (hScManager != null) {
            Winsvc.SC_HANDLE hService = null;
            try {
                hService = Advapi32.INSTANCE.OpenService(hScManager, name, 0x10 /* SERVICE_START */);
                if (hService != null) {
                    if (Advapi32.INSTANCE.StartService(hService, 0, null)) {
                        result = true;
                    } else {
                        int err = Native.getLastError();
                        if (err == 1056) { // already started
                            MQCSystemUtil.waitFixed(3000);
                            if (Advapi32.INSTANCE.StartService(hService, 0, null) || Native.getLastError() == 1056) {
                                result = true;
                            } else {
                                logger.info("ServiceStart Failed: StartService (bis) error (code " + Native.getLastError() + ")");
                            }
                        } else {
                            logger.info("ServiceStart Failed: StartService error (code " + err + ")");
                        }
                    }
                } else {
                    logger.warning("ServiceStart Failed: OpenService error (code " + Native.getLastError() + ")");
                }
            } finally {
                Advapi32.INSTANCE.CloseServiceHandle(hScManager);
                if (hService != null) Advapi32.INSTANCE.CloseServiceHandle(hService);
            }
        } else {
            logger.warning("ServiceStart Failed: OpenSCManager error (code " + Native.getLastError() + ")");
        }
        logger.info("ServiceStart " + (result ? "OK" : "Failed"));
        return result;
    }

    /**
     * Get service start type: 0 - Boot (Driver), 1 - System (Driver), 2 -
     * Automatic, 3 - Manual Start, 4 - Disabled
     *
     * @param name Name of the service
     * @return 0-Boot (Driver), 1-System (Driver), 2-Automatic, 3-Manual Start,
     * 4-Disabled
     */
    public int ServiceGetStart(String name) {
        int result = 4; // Disabled
        boolean success = false;

        logger.info("ServiceGetStart [Name=" + name + "]...");
        Winsvc.SC_HANDLE hScManager = Advapi32.INSTANCE.OpenSCManager(null, null, Winsvc.SC_MANAGER_CONNECT);
        if (hScManager != null) {
            Winsvc.SC_HANDLE hService = null;
            try {
                hService = Advapi32.INSTANCE.OpenService(hScManager, name, Winsvc.SERVICE_QUERY_CONFIG);
                if (hService != null) {
                    IntByReference pcbBytesNeeded = new IntByReference();
                    boolean bReturn = Advapi32Ex.INSTANCE.QueryServiceConfig(hService.getPointer(), null, 0, pcbBytesNeeded);
                    int err = Native.getLastError();
                    if (err == 122/*ERROR_INSUFFICIENT_BUFFER*/) {
                        int bufSize = pcbBytesNeeded.getValue();
                        Memory lpServiceConfig = new Memory(bufSize);
                        bReturn = Advapi32Ex.INSTANCE.QueryServiceConfig(hService.getPointer(), lpServiceConfig, bufSize, pcbBytesNeeded);
                        if (bReturn) {
                            success = true;
                            result = lpServiceConfig.getInt(4); // dwStartType follows dwServiceType
                        } else {
                            logger.warning("ServiceGetStart Failed: QueryServiceConfig error (code " + Native.getLastError() + ")");
                        }
                    } else {
                        logger.warning("ServiceGetStart Failed: QueryServiceConfig error (code " + Native.getLastError() + ")");
                    }
                } else {
                    logger.warning("ServiceGetStart Failed: OpenService error (code " + Native.getLastError() + ")");
                }
            } finally {
                Advapi32.INSTANCE.CloseServiceHandle(hScManager);
                if (hService != null) Advapi32.INSTANCE.CloseServiceHandle(hService);
            }
        } else {
            logger.warning("ServiceGetStart Failed: OpenSCManager error (code " + Native.getLastError() + ")");
        }
        logger.info("ServiceGetStart " + (success ? ("OK [StartType=" + result + "]") : "Failed"));
        return result;
    }

    /**
     * Config service start type: 0 - Boot (Driver), 1 - System (Driver), 2 -
     * Automatic, 3 - Manual Start, 4 - Disabled
     *
     * @param name Name of the service
     * @param startType 0-Boot (Driver), 1-System (Driver), 2-Automatic,
     * 3-Manual Start, 4-Disabled
     * @return True if success
     */
    public boolean ServiceConfigStart(String name, int startType) {
        boolean success = false;

        logger.info("ServiceConfigStart [Name=" + name + ", StartType=" + startType + "]...");
        Winsvc.SC_HANDLE hScManager = Advapi32.INSTANCE.OpenSCManager(null, null, Winsvc.SC_MANAGER_CONNECT);
        if (hScManager != null) {
            Winsvc.SC_HANDLE hService = null;
            try {
                hService = Advapi32.INSTANCE.OpenService(hScManager, name, Winsvc.SERVICE_CHANGE_CONFIG);
                if (hService != null) {
                    boolean bReturn = Advapi32Ex.INSTANCE.ChangeServiceConfig(hService.getPointer(), -1 /* SERVICE_NO_CHANGE */,
                        startType, -1 /* SERVICE_NO_CHANGE */, null,
                        null, null, null, null, null, null);
                    if (bReturn) {
                        success = true;
                    } else {
                        logger.warning("ServiceConfigStart Failed: ChangeServiceConfig error (code " + Native.getLastError() + ")");
                    }
                } else {
                    logger.warning("ServiceConfigStart Failed: OpenService error (code " + Native.getLastError() + ")");
                }
            } finally {
                Advapi32.INSTANCE.CloseServiceHandle(hScManager);
                if (hService != null) Advapi32.INSTANCE.CloseServiceHandle(hService);
            }
        } else {
            logger.warning("ServiceConfigStart Failed: OpenSCManager error (code " + Native.getLastError() + ")");
        }
        logger.info("ServiceConfigStart " + (success ? "OK" : "Failed"));
        return success;
    }

    /**
     * Add security privilege for current process
     *
     * @param name Name of the privilege.
     * @return True if success
     */
    public boolean AddPrivilege(String name) {
        boolean success = false;

        logger.info("Add Privilege [" + name + "]...");
        HANDLEByReference phToken = new HANDLEByReference();
        HANDLE hProcess = Kernel32.INSTANCE.GetCurrentProcess();
        if (Advapi32.INSTANCE.OpenProcessToken(hProcess, WinNT.TOKEN_ADJUST_PRIVILEGES | WinNT.TOKEN_QUERY, phToken)) {
            LUID luid = new LUID();
            if (Advapi32.INSTANCE.LookupPrivilegeValue(null, name, luid)) {
               TOKEN_PRIVILEGES tkp = new TOKEN_PRIVILEGES(1);
               tkp.Privileges[0] = new LUID_AND_ATTRIBUTES(luid, new DWORD(WinNT.SE_PRIVILEGE_ENABLED));
               if (Advapi32.INSTANCE.AdjustTokenPrivileges(phToken.getValue(), false, tkp, 0, null, null)
                   && Native.getLastError() != 1300 /* ERROR_NOT_ALL_ASSIGNED */) {
                   success = true;
               } else {
                   logger.warning("Add Privilege: AdjustTokenPrivileges error (code " + Native.getLastError() + ")");    
               }
            } else {
                logger.warning("Add Privilege: LookupPrivilegeValue error (code " + Native.getLastError() + ")");
            }
        } else {
            logger.warning("Add Privilege: OpenProcessToken error (code " + Native.getLastError() + ")");
        }
        logger.info("Add Privilege " + (success ? "OK" : "Failed"));
        return success;
    }
    
    /**
     * Terminate system process
     *
     * @param pid Process Identifier.
     * @return True if success
     */
    public boolean KillProcess(int pid) {
        boolean success = false;

        logger.info("Kill Process [PID=" + pid + "]...");
        HANDLE phProcess = Kernel32.INSTANCE.OpenProcess(0x0001 /* PROCESS_TERMINATE */, false, pid);
        if (phProcess != null) {
            if (Kernel32.INSTANCE.TerminateProcess(phProcess, 0)) {
                success = true;
            } else {
                logger.warning("Kill Process: TerminateProcess error (code " + Native.getLastError() + ")");
            }
            Kernel32.INSTANCE.CloseHandle(phProcess);
        } else {
            logger.warning("Kill Process: OpenProcess error (code " + Native.getLastError() + ")");
        }
        logger.info("Kill Process " + (success ? "OK" : "Failed"));
        return success;
    }
}
