package com.ixroren.mqc.service.print.util;

/**
* Windows version details.
*/
public final class WindowsVersion {    
    private static int ARCH_X86						= 0;
    private static int ARCH_X64						= 1;
    private static int ARCH_IA64					= 2;
    private static int ARCH_ARM					= 3;
    private static int ARCH_UNKNOWN					= 4;

    /**
     * Stays ARCH_UNKNOWN until a caller assigns another value.
     */
    public int architecture	        = ARCH_UNKNOWN;	// Architecture: 0 = x86, 1 = x64, 2 = IA64, 3 = ARM, 4 = unknown
    public boolean server   	    = false;		// Server edition: True or False
    /**
     * Set separately from architecture; nothing here keeps the two consistent.
     */
    public boolean is64Bit          = false;
    public int majorVersion         = 0;            // Major version number: Windows 95 => 4; Windows 2000 => 5; Windows Vista => 6;
    public int minorVersion         = 0;            // Minor version number
    public boolean homeEdition      = false;	// Personal Edition: True or False

    
    /// <summary>
    /// Vista (6.0), non-server
    /// </summary>    
    private boolean isVista(){
        if(!server && majorVersion == 6 && minorVersion == 0){
            return true;
        }
        return false;
    }

    /// <summary>
    /// Windows 7 (6.1), non-server
    /// </summary>    
    private boolean isWindows7()
    {
        if(!server && majorVersion == 6 && minorVersion == 1){
               return true;
        }
        return false;
    }

    /// <summary>
    /// Windows 8 (6.2), non-server
    /// </summary>    
    private boolean isWindows8()
    {
        if(!server && majorVersion == 6 && minorVersion == 2){
            return true;
        }
        return false;
    }

    /// <summary>
    /// Windows 8.1 (6.3), non-server
    /// </summary>    
    private boolean isWindows81()
    {
        if(!server && majorVersion == 6 && minorVersion == 3){
            return true;
        }
        return false;
    }

    /// <summary>
    /// Windows 10 (10.x), non-server
    /// </summary>    
    private boolean isWindows10()
    {
        // Any 10.x version matches, whatever minorVersion holds.
        if(!server && majorVersion == 10){
        // minor version is not checked
            return true;
        }
        return false;
    }
    
    private String getArchitectureName()
    {
        // Values outside 0 to 3, including ARCH_UNKNOWN and negatives, fall through to "Unknown".
        String archName = "Unknown";
        if (architecture == ARCH_X86) archName = "x86";
        else if (architecture == ARCH_X64) archName = "x64";
        else if (architecture == ARCH_IA64) archName = "IA64";
        else if (architecture == ARCH_ARM) archName = "ARM";
        return archName;
    }
    
    private String getVersionString()
    {
        // For 6.1 on a 64-bit server this gives "6.1 Server (x64)"; the Home Edition text comes
        // after the Server text.
        String name = majorVersion + "." + minorVersion;
        if (server) name += " Server";
        if (homeEdition) name += " Home Edition";
        // The label follows is64Bit alone, not architecture, so an ARM or IA64 value still prints
        // x86 or x64.
        name += " (" + (is64Bit ? "x64" : "x86") + ")";
        return name;
    }
}
