/*
 * Configures the remote desktop meta tool. onInitialize registers user-session options under five
 * display groups in the tool parameter manager, and per-application options in the app parameter
 * manager. It also adds per-OS launch descriptions that point at a shortcut template, registers
 * two shortcut types and registers two protocol names. onConnect reads the printing compression
 * option back and copies it into the live session info. onSetupShortcut and onSetupShortcutDefault
 * decide an MQCAppInfo's tool id, shortcut type and some parameter values. The decision depends on
 * whether an application path is set and whether single sign-on applies. getRootDirectory derives
 * an install root from the working directory, and onInitialize uses it to locate the macOS client
 * bundle.
 */
package com.ixroren.mqc.tool.rdp;

import com.ixroren.mqc.lib.api.MQCToolShortcutTypeInfo;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCDisplayInfo;
import com.ixroren.mqc.lib.info.MQCParameterInfo;
import com.ixroren.mqc.tool.meta.MQCMetaToolInfo;
import com.ixroren.mqc.tool.meta.MQCMetaToolOSInfo;
import com.ixroren.mqc.util.MQCStringUtil;
import com.ixroren.mqc.util.MQCSystemUtil;
import com.ixroren.mqc.util.app.MQCRDPAppInfoUtil;

import java.io.File;
import java.util.logging.Logger;

public class MQCRDPToolInfo 
    extends MQCMetaToolInfo
{
    /**
     * Used only by onConnect to log the compression setting pushed into the session.
     */
    private static final Logger log = Logger.getLogger("com.ixroren.mqc.tool.RDPToolInfo");
    
    /**
     * Keys of the user-session options that onInitialize registers in the tool parameter manager;
     * each is attached to one of the GROUP_ keys below through setGroup.
     */
    public static final String OPTION_USE_MULTIMON = "USE_MULTIMON";
    public static final String OPTION_REDIRECT_PRINTERS = "REDIRECT_PRINTERS";
    public static final String OPTION_KEYBOARD_HOOK = "KEYBOARD_HOOK";
    public static final String OPTION_REDIRECT_DRIVES = "REDIRECT_DRIVES";
    public static final String OPTION_REDIRECT_DEVICES = "REDIRECT_DEVICES";
    public static final String OPTION_REDIRECT_CLIPBOARD = "REDIRECT_CLIPBOARD";
    public static final String OPTION_PRINTING_COMPRESSION = "PRINTING_COMPRESSION";
    public static final String OPTION_AUDIO_PLAYBACK = "AUDIO_PLAYBACK";
    public static final String OPTION_AUDIO_CAPTURE = "AUDIO_CAPTURE";
    public static final String OPTION_SCREEN_SIZE = "SCREEN_SIZE";
    
    /**
     * Group keys; each group is registered with its MQCDisplayInfo before any option is assigned
     * to it.
     */
    public static final String GROUP_DISPLAY = "DISPLAY";
    public static final String GROUP_REDIRECT = "REDIRECT";
    public static final String GROUP_KEYBOARD = "KEYBOARD";
    public static final String GROUP_PRINTING = "PRINTING";
    public static final String GROUP_AUDIO = "AUDIO";
    
    /**
     * Keys of the per-application parameters kept in the app parameter manager, separate from the
     * tool options; the shortcut setup methods below read and overwrite these.
     */
    public static final String PARAM_SINGLE_SIGNON = "SINGLE_SIGNON";
    public static final String PARAM_PATH = "PATH";
    public static final String PARAM_DISPLAY_MODE = "DISPLAY_MODE";
    public static final String PARAM_USERNAME = "USERNAME";
    
    public static final String ATTR_RDP_DOMAIN = "RDP_DOMAIN";
    public static final String ATTR_RDP_TOKEN = "RDP_TOKEN";
    public static final String ATTR_RDP_PORT = "RDP_PORT";
    public static final String ATTR_RDP_USERNAME = "RDP_USERNAME";
    public static final String ATTR_RDP_APP_MODE = "RDP_APP_MODE";
    public static final String ATTR_RDP_APP_TITLE = "RDP_APP_TITLE";
    public static final String ATTR_RDP_APP_PATH = "RDP_APP_PATH";
    public static final String ATTR_RDP_APP_PARAMS = "RDP_APP_PARAMS";
    
    public static final String ATTR_RDP_MULTIMON = "RDP_MULTIMON";
    public static final String ATTR_RDP_REDIRECT_PRINTERS = "RDP_REDIRECT_PRINTERS";
    public static final String ATTR_RDP_REDIRECT_DRIVES = "RDP_REDIRECT_DRIVES";
    public static final String ATTR_RDP_REDIRECT_DEVICES = "RDP_REDIRECT_DEVICES";
    public static final String ATTR_RDP_REDIRECT_CLIPBOARD = "RDP_REDIRECT_CLIPBOARD";
    public static final String ATTR_RDP_AUDIO_PLAYBACK = "RDP_AUDIO_PLAYBACK";
    public static final String ATTR_RDP_AUDIO_CAPTURE = "RDP_AUDIO_CAPTURE";
    public static final String ATTR_RDP_KEYBOARD_HOOK = "RDP_KEYBOARD_HOOK";
    public static final String ATTR_RDP_SCREEN_MODE = "RDP_SCREEN_MODE";
    public static final String ATTR_RDP_SCREEN_WIDTH = "RDP_SCREEN_WIDTH";
    public static final String ATTR_RDP_SCREEN_HEIGHT = "RDP_SCREEN_HEIGHT";
    
    /**
     * A null type stands for the user desktop: onSetupShortcut treats a null shortcut type as not
     * yet chosen, and it assigns this null value when single sign-on applies.
     */
    public static final String SHORTCUT_TYPE_USERDESKTOP = null;
    public static final String SHORTCUT_TYPE_MYDESKTOP = "MyDesktop";
    public static final String SHORTCUT_TYPE_VIRTUALAPP = "VirtualApp";

    public MQCRDPToolInfo() {
        super();
    }

    /**
     * Matches the tool id that onSetupShortcut writes into every MQCAppInfo it handles.
     */
    public String getName() {
        return "rdp";
    }
    
    
    @Override
    public void onInitialize() 
    {
        super.onInitialize();
        
        // 3389 is the standard RDP port, set before the parameters below are registered.
        this.setRemotePort(3389);
        
        MQCDisplayInfo pDisplayInfo;
        MQCParameterInfo pParamInfo;
        int i;
        String strTitle;
        
        ///////////////////////////////////////////////////////////////
        
        //
        // Display Parameters (User Session)
        //
        
        // Parameter Group
        pDisplayInfo = new MQCDisplayInfo();
        pDisplayInfo.setTitle("Display configuration");
        pDisplayInfo.setLabel("Choose the right size for your remote desktop");
        pDisplayInfo.setIconID("rdp/settings-display");
        
        getToolParamManager().addParameterGroup(GROUP_DISPLAY, pDisplayInfo);
        
        // Parameter (Enum)
        pParamInfo = getToolParamManager().addParameter(MQCParameterInfo.TYPE_OPTION, OPTION_SCREEN_SIZE);
        // Registers 13 options with values "0" to "12"; each label comes from a key such as
        // LABEL.TOOL.RDP.PARAM.SCREEN_SIZE.4, so the string table needs all 13 keys.
        for(i=0; i < 13; i++) {
            strTitle = getString("LABEL.TOOL.RDP.PARAM." + OPTION_SCREEN_SIZE + "." + i);
            pParamInfo.addOption(strTitle, "" + i);
        }
        // Values are strings, so the default is "0", the first of the 13 options, not the integer
        // 0.
        pParamInfo.setValue("0");
        pParamInfo.setGroup(GROUP_DISPLAY);
        
        // Parameter (Bool)
        pParamInfo = getToolParamManager().addParameter(MQCParameterInfo.TYPE_BOOL, OPTION_USE_MULTIMON);
        pParamInfo.setGroup(GROUP_DISPLAY);
        // Multi-monitor use starts switched off, unlike the redirection switches below.
        pParamInfo.setValue(false);

        ///////////////////////////////////////////////////////////////
        
        //
        // Redirection Parameters (User Session)
        //
        
        // Parameter Group
        pDisplayInfo = new MQCDisplayInfo();
        pDisplayInfo.setTitle("Local devices and resources");
        pDisplayInfo.setLabel("Choose the devices and resources you want to use in your remote session");
        pDisplayInfo.setIconID("rdp/settings-devices");

        getToolParamManager().addParameterGroup(GROUP_REDIRECT, pDisplayInfo);
        
        // Parameter (Bool)
        pParamInfo = getToolParamManager().addParameter(MQCParameterInfo.TYPE_BOOL, OPTION_REDIRECT_PRINTERS);
        pParamInfo.setGroup(GROUP_REDIRECT);
        pParamInfo.setValue(true);
        
        // Parameter (Bool)
        pParamInfo = getToolParamManager().addParameter(MQCParameterInfo.TYPE_BOOL, OPTION_REDIRECT_DRIVES);
        pParamInfo.setGroup(GROUP_REDIRECT);
        pParamInfo.setValue(true);

        // Parameter (Bool)
        pParamInfo = getToolParamManager().addParameter(MQCParameterInfo.TYPE_BOOL, OPTION_REDIRECT_DEVICES);
        pParamInfo.setGroup(GROUP_REDIRECT);
        pParamInfo.setValue(true);

        // Parameter (Bool)
        pParamInfo = getToolParamManager().addParameter(MQCParameterInfo.TYPE_BOOL, OPTION_REDIRECT_CLIPBOARD);
        pParamInfo.setGroup(GROUP_REDIRECT);
        pParamInfo.setValue(true);
        
        ///////////////////////////////////////////////////////////////
        
        //
        // Keyboard Parameters (User Session)
        //
        
        // Parameter Group
        pDisplayInfo = new MQCDisplayInfo();
        pDisplayInfo.setTitle("Keyboard");
        pDisplayInfo.setLabel("Apply Windows key combinations");
        pDisplayInfo.setIconID("rdp/settings-keyboard");
        
        getToolParamManager().addParameterGroup(GROUP_KEYBOARD, pDisplayInfo);
        
        // Parameter (Enum)
        pParamInfo = getToolParamManager().addParameter(MQCParameterInfo.TYPE_OPTION, OPTION_KEYBOARD_HOOK);
        // Three options, "0" to "2"; the default "2" selects the last of them.
        for(i=0; i < 3; i++) {
            strTitle = getString("LABEL.TOOL.RDP.PARAM." + OPTION_KEYBOARD_HOOK + "." + i);
            pParamInfo.addOption(strTitle, "" + i);
        }
        pParamInfo.setValue("2");
        pParamInfo.setGroup(GROUP_KEYBOARD);
        
        ///////////////////////////////////////////////////////////////
        
        //
        // Printing Parameters (User Session)
        //
        
        // Parameter Group
        pDisplayInfo = new MQCDisplayInfo();
        pDisplayInfo.setTitle("Remote Printing");
        pDisplayInfo.setLabel("Configure remote printing settings");
        pDisplayInfo.setIconID("rdp/settings-printing");
        
        getToolParamManager().addParameterGroup(GROUP_PRINTING, pDisplayInfo);
        
        // Parameter (Bool)
        pParamInfo = getToolParamManager().addParameter(MQCParameterInfo.TYPE_BOOL, OPTION_PRINTING_COMPRESSION);
        // Defaults to true; onConnect reads this value when a session connects.
        pParamInfo.setValue(true);
        pParamInfo.setGroup(GROUP_PRINTING);
        
        ///////////////////////////////////////////////////////////////
        
        //
        // Audio Parameters (User Session)
        //
        
        // Parameter Group
        pDisplayInfo = new MQCDisplayInfo();
        pDisplayInfo.setTitle("Remote audio");
        pDisplayInfo.setLabel("Configure remote audio settings");
        pDisplayInfo.setIconID("rdp/settings-audio");
        
        getToolParamManager().addParameterGroup(GROUP_AUDIO, pDisplayInfo);
        
        // Parameter (Enum)
        pParamInfo = getToolParamManager().addParameter(MQCParameterInfo.TYPE_OPTION, OPTION_AUDIO_PLAYBACK);
        for(i=0; i < 3; i++) {
            strTitle = getString("LABEL.TOOL.RDP.PARAM." + OPTION_AUDIO_PLAYBACK + "." + i);
            pParamInfo.addOption(strTitle, "" + i);
        }
        pParamInfo.setValue("2");
        pParamInfo.setGroup(GROUP_AUDIO);
        
        // Parameter (Enum)
        pParamInfo = getToolParamManager().addParameter(MQCParameterInfo.TYPE_OPTION, OPTION_AUDIO_CAPTURE);
        for(i=0; i < 2; i++) {
            strTitle = getString("LABEL.TOOL.RDP.PARAM." + OPTION_AUDIO_CAPTURE + "." + i);
            pParamInfo.addOption(strTitle, "" + i);
        }
        pParamInfo.setValue("0");
        pParamInfo.setGroup(GROUP_AUDIO);
        
        ///////////////////////////////////////////////////////////////
        
        //
        // Application Parameters (MetaTool Session)
        //
        
        // Parameter (Bool)
        pParamInfo = getAppParamManager().addParameter(MQCParameterInfo.TYPE_BOOL, PARAM_SINGLE_SIGNON);
        pParamInfo.setName(getString("SINGLE_SIGNON.LABEL"));
        pParamInfo.setDesc(getString("SINGLE_SIGNON.DESC"));
        pParamInfo.setValue(true);

        // Parameter (Text)
        pParamInfo = getAppParamManager().addParameter(MQCParameterInfo.TYPE_STRING, PARAM_PATH);
        pParamInfo.setName(getString("PATH.LABEL"));
        pParamInfo.setDesc(getString("PATH.DESC"));
        pParamInfo.setValue("");

        // Parameter (Enum)
        pParamInfo = getAppParamManager().addParameter(MQCParameterInfo.TYPE_OPTION, PARAM_DISPLAY_MODE);
        pParamInfo.setName(getString("DISPLAY_MODE.LABEL"));
        pParamInfo.setDesc(getString("DISPLAY_MODE.DESC"));
        // The "VirtualApp" option value equals SHORTCUT_TYPE_VIRTUALAPP, which onSetupShortcut
        // writes here when the mode is empty, so the two strings must stay identical.
        pParamInfo.addOption("Remote Desktop", "RemoteDesktop");
        pParamInfo.addOption("Virtual Desktop", "VirtualDesktop");
        pParamInfo.addOption("Virtual Application", "VirtualApp");
        pParamInfo.addOption("Single Application (Beta)", "SingleApp");
        pParamInfo.setValue("RemoteDesktop");
        
        // Parameter (Text)
        pParamInfo = getAppParamManager().addParameter(MQCParameterInfo.TYPE_STRING, PARAM_USERNAME);
        pParamInfo.setName(getString("USERNAME.LABEL"));
        pParamInfo.setDesc(getString("USERNAME.DESC"));
        pParamInfo.setValue("");
        
        ///////////////////////////////////////////////////////////////
        
        // OS Specific information (Windows)
        MQCMetaToolOSInfo pInfo = new MQCMetaToolOSInfo();
        pInfo.setName("Windows");
        pInfo.setAvailable(true);
        pInfo.setAppInstallPath(null);
        pInfo.setAppTemplatePath("");
        
        // A 32-bit JVM on 64-bit Windows has System32 redirected to the 32-bit folder; Sysnative
        // reaches the real 64-bit System32, so the native client is launched either way.
        if (MQCSystemUtil.is64Windows() && MQCSystemUtil.isWindowsSysnativeAvailable()) {
            pInfo.setAppCommand(System.getenv("SystemRoot") + "\\Sysnative\\mstsc.exe");
        }
        else {
            pInfo.setAppCommand(System.getenv("SystemRoot") + "\\System32\\mstsc.exe");
        }
        
        // The ${META_TEMPLATE_PATH} placeholder is passed through unresolved here; the same
        // template argument is used by all three OS entries.
        pInfo.setAppCommandArgList(new String[] {"${META_TEMPLATE_PATH}/shortcut/mqc.rdp"} );
        
        this.addOSInfo(pInfo);
        
        // OS Specific information (Mac OSX)
        pInfo = new MQCMetaToolOSInfo();
        pInfo.setName("MacOSX");
        pInfo.setAvailable(true);
        pInfo.setAppInstallPath(null);
        pInfo.setAppTemplatePath("");
        pInfo.setAppCommand("open");
        
        // Built from getRootDirectory(); for a working directory of "/opt/app/MQC/bin" this yields
        // "/opt/app/MQC/tools/rdp/Microsoft Remote Desktop.app".
        String strAppPath = this.getRootDirectory() + "/tools/rdp/Microsoft Remote Desktop.app";
        String strFilePath = "${META_TEMPLATE_PATH}/shortcut/mqc.rdp";
        
        // The same bundle path serves as the check command and as the first argument to "open",
        // followed by the template file.
        pInfo.setAppCheckCommand(strAppPath);
        pInfo.setAppCommandArgList(new String[] {strAppPath, strFilePath} );
        
        this.addOSInfo(pInfo);
        
        // OS Specific information (Android)
        pInfo = new MQCMetaToolOSInfo();
        pInfo.setName("Android");
        pInfo.setAvailable(true);
        // Here the install path is a web store link rather than a local path, and the command
        // field holds a MIME type. The arguments give the template file, then a package name and
        // an activity name.
        pInfo.setAppInstallPath("https://play.google.com/store/apps/details?id=com.microsoft.rdc.android");
        pInfo.setAppTemplatePath("");
        pInfo.setAppCommand("application/rdp");
        pInfo.setAppCommandArgList(new String[] {"${META_TEMPLATE_PATH}/shortcut/mqc.rdp", 
                "com.microsoft.rdc.android", "com.microsoft.rdc.ui.activities.HomeActivity"} );
        
        this.addOSInfo(pInfo);
        
        ///////////////////////////////////////////////////////////////
        
        // ShortcutTypes
        
        // Shortcut (Regular Desktop)
        MQCToolShortcutTypeInfo pTypeInfo;
        // Two types are registered, MyDesktop and VirtualApp, each with the flag false; the null
        // user-desktop type is not registered in this method.
        pTypeInfo = new MQCToolShortcutTypeInfo();       
        pTypeInfo.getDisplayInfo().setIconID("mydesktop");
        pTypeInfo.getDisplayInfo().setTitle(getString("MYDESKTOP.TITLE"));
        pTypeInfo.getDisplayInfo().setLabel(getString("MYDESKTOP.LABEL"));
        pTypeInfo.getDisplayInfo().setDescription(getString("MYDESKTOP.DESC"));
        pTypeInfo.setType(SHORTCUT_TYPE_MYDESKTOP);
        
        this.registerShortcutType(pTypeInfo, false);
        
        // Shortcut (Virtual Application)
        pTypeInfo = new MQCToolShortcutTypeInfo();
        pTypeInfo.getDisplayInfo().setIconID("virtualapp");
        pTypeInfo.getDisplayInfo().setTitle(getString("VIRTUALAPP.TITLE"));
        pTypeInfo.getDisplayInfo().setLabel(getString("VIRTUALAPP.LABEL"));
        pTypeInfo.getDisplayInfo().setDescription(getString("VIRTUALAPP.DESC"));
        pTypeInfo.setType(SHORTCUT_TYPE_VIRTUALAPP);
        
        this.registerShortcutType(pTypeInfo, false);
        
        ////
        
        // Register App Protocols
        this.registerProtocol("rdpx");
        this.registerProtocol("rda");
    }
    
    @Override
    public void onConnect() 
    {
        // Runs the parent's connect handling before the session info is changed here.
        super.onConnect();
        
        // Read at each connect, so a change to the printing compression option made before
        // connecting takes effect for that session.
        boolean bCompressionEnabled = getToolParamManager().getParamValueAsBool(
                OPTION_PRINTING_COMPRESSION);
        
        this.getSession().getInfo().setFileCompressionSupported(bCompressionEnabled);
        
        log.info("onConnect() => Update Session [CompressionEnabled=" + bCompressionEnabled + "]");
    }
    
    public void onSetupShortcut(MQCAppInfo pInfo) 
    {
        // The path decides the branch: any non-empty value marks a virtual application, whatever
        // shortcut type was set before.
        String strAppPath = pInfo.getParamManager().getParamValue(PARAM_PATH);
        pInfo.getShortcutType();
        
        // Virtual app branch: the type is always forced to VirtualApp, but an existing display
        // mode such as "SingleApp" is kept; only an empty mode is filled with "VirtualApp".
        if (!MQCStringUtil.isEmpty(strAppPath)) {
            
            pInfo.setToolId("rdp");
            pInfo.setShortcutType(SHORTCUT_TYPE_VIRTUALAPP);
            
            String strDisplayMode = pInfo.getParamManager().getParamValue(PARAM_DISPLAY_MODE);
            if (MQCStringUtil.isEmpty(strDisplayMode)) {
                pInfo.getParamManager().setParamValue(PARAM_DISPLAY_MODE, SHORTCUT_TYPE_VIRTUALAPP);
            }
        }
        else {
            
            // A type is chosen only when none is set, so an existing MyDesktop or VirtualApp
            // shortcut keeps its type. If single sign-on applies, the type becomes null (user
            // desktop). Otherwise it becomes MyDesktop and the username is set to a single space,
            // so it is no longer empty.
            if (pInfo.getShortcutType() == null) {
                
                boolean bSingleSignon = MQCRDPAppInfoUtil.isSingleSignOn(this, pInfo);
                
                if (bSingleSignon) {
                    pInfo.setShortcutType(SHORTCUT_TYPE_USERDESKTOP);
                }
                else {
                    pInfo.setShortcutType(SHORTCUT_TYPE_MYDESKTOP);
                    pInfo.getParamManager().setParamValue(PARAM_USERNAME, " ");
                }
                
                // Looks up the registered type info, falling back to the entry stored under the
                // null key. If neither is found, the icon id is left unchanged; otherwise it
                // becomes that entry's type string, e.g. "MyDesktop".
                MQCToolShortcutTypeInfo pType = getShortcutType(pInfo.getShortcutType());
                if (pType == null) {
                    pType = getShortcutType(null);
                }
                if (pType != null) {
                    pInfo.getDisplayInfo().setIconID(pType.getType());
                }
            }
            
            // Both branches end with the tool id "rdp", matching getName().
            pInfo.setToolId("rdp");
        }
    }
    
    /**
     * Only MyDesktop shortcuts are changed: single sign-on is turned off and the username goes
     * back to "", replacing the placeholder space onSetupShortcut may have set. Other types keep
     * their values.
     */
    public void onSetupShortcutDefault(MQCAppInfo pAppInfo)
    {
        if (pAppInfo.isShortcutType(SHORTCUT_TYPE_MYDESKTOP)) {
            
            pAppInfo.getParamManager().setParamValue(PARAM_SINGLE_SIGNON, false);
            pAppInfo.getParamManager().setParamValue(PARAM_USERNAME, "");
        }
    }
    
    public String getRootDirectory()
    {
        String strRoot = ".";
        File pFile = new File(".");
        // The absolute form of "." keeps a trailing "/."; for example, a process started in
        // /opt/app/MQC/bin yields "/opt/app/MQC/bin/.".
        String str = pFile.getAbsolutePath();
        
        // Cut the working directory right after the "/MQC" install folder
        int iIndex = str.indexOf("/MQC");
        // If "/MQC" is absent, the result is "."; the same happens when the match is at index 0,
        // as in "/MQC/bin". Only forward slashes match, so a backslash-separated path also yields
        // ".".
        if (iIndex > 0) {
            strRoot = str.substring(0, iIndex + 4);
        }
        
        return strRoot;
    }
}
