package com.ixroren.mqc.util;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.io.File;
import java.net.InetAddress;

/**
 * MQC System and Environment Utility 
 */
public class MQCSystemUtil implements MQCPublicApi {
	public static boolean isWindows() {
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

    /**
     * Returns the OS "friendly" name 
     * @return OS friendly name
     */
	public static String getOSFullName() {
		String strName = getOSName();
		
		if ( isWindows() )
		{
			try 
			{
				// Read Windows friendly name
				strName = Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion", "ProductName");
			}
			catch(Throwable t) {
			}
		}
		
		String strArch = getOSArch();
		if ( isWindows() )
		{
			// os.arch reports the JVM's bitness, so a 32-bit JVM on 64-bit Windows would show
			// "x86"; the OS bitness is used instead.
			strArch = MQCSystemUtil.is64Windows() ? "x64" : "x86";				
		}
		
		// E.g. os.name "Linux" with os.arch "amd64" gives "Linux (amd64)".
		strName = strName + " (" + strArch + ")";
		
		return strName;
	}
	
	public static String getComputerName() {
		String strHostname = "Local computer";
		try {
			strHostname = InetAddress.getLocalHost().getHostName();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return strHostname;	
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
		
	/**
	 * Returns true if running under Windows 64-bit
	 * @return Returns true if running under Windows 64-bit
	 */
	public static boolean is64Windows() {
		boolean b64Windows = false;
		if ( isWindows() )
		{
			// The variable ProgramFiles(x86) is only defined on 64-bit Windows, so this holds even
			// when the JVM itself is 32-bit.
			b64Windows = System.getenv("ProgramFiles(x86)") != null;
		}
		return b64Windows;
	}
	
	/**
	 * Returns true if the Sysnative folder exists under the Windows system root
	 *  
	 * @return Returns true if the Sysnative folder is available (Windows only)
	 */
	public static boolean isWindowsSysnativeAvailable()
	{
		boolean bAvailable = false;
		if ( isWindows() )
		{
			// Sysnative is only visible to 32-bit processes on 64-bit Windows, so this also tells
			// whether the JVM is 32-bit there.
			bAvailable = new File(System.getenv("SystemRoot")+"\\Sysnative").exists();
		}
		return bAvailable;
	}
	
	public static boolean getAlphaEnabled()
	{
		// Only presence counts; any value, even empty, enables it.
		return getSystemProperty("MQCAlpha", null) != null;
	}
	
	public static String getSystemProperty(String strName, String strDefaultValue)
	{
		String strValue = null;
		try {
			strValue = System.getProperty(strName);
		}
		catch (Throwable t) {}
		// A missing property and a failed lookup both give the default, which may be null.
		return (null != strValue) ? strValue : strDefaultValue;
	}

	/**
	 * Default pause action
	 * @param iTime Number of milliseconds
	 */
	public static void waitFixed(int iTime) {
		try {
			Thread.sleep(iTime);
		}
		catch(InterruptedException ie) {}
		
	}
}
