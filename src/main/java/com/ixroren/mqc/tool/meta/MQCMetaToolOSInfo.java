/*
 * Holds one operating system's settings for a tool: its name, whether it is available, the app's
 * install and template paths, the command to run with its arguments, and a check command. Messages
 * load lazily: the first getMessage call attaches a resource bundle named from the linked tool
 * info and this entry's lowercased name, so setToolInfo and setName must be called first.
 */
package com.ixroren.mqc.tool.meta;

import com.ixroren.mqc.util.MQCLocale;
import com.ixroren.mqc.util.MQCPublicApi;

public class MQCMetaToolOSInfo implements MQCPublicApi
{
    public static final String OS_TYPE_WINDOWS = "Windows";
    public static final String OS_TYPE_MACOSX = "MacOSX";
    public static final String OS_TYPE_ANDROID = "Android";
    public static final String OS_TYPE_IOS = "iOS";

    public static final String MSG_APP_REQUIRED = "MSG_APP_REQUIRED";
    public static final String MSG_APP_INSTALL_LABEL = "MSG_APP_INSTALL_LABEL";

    private String name = null;
    private boolean available = false;
    /**
     * Each instance owns its own locale, and its bundle is attached at most once, on first lookup.
     */
    private MQCLocale locale = new MQCLocale();
    private String appInstallPath = null;
    private String appTemplatePath = null;
    private String appCommand = null;
    private String appCheckCommand = null;
    private MQCMetaToolInfo toolInfo = null;
    private String[] appCommandArgList = null;
    
    public void setToolInfo(MQCMetaToolInfo toolInfo) {
        this.toolInfo = toolInfo;
    }

    public MQCMetaToolInfo getToolInfo() {
        return toolInfo;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
    public void setAvailable(boolean available) {
        this.available = available;
    }
    public boolean isAvailable() {
        return available;
    }
    public void setAppInstallPath(String appPath) {
        this.appInstallPath = appPath;
    }
    public String getAppInstallPath() {
        return appInstallPath;
    }
    public void setAppTemplatePath(String appTemplatePath) {
        this.appTemplatePath = appTemplatePath;
    }
    public String getAppTemplatePath() {
        return appTemplatePath;
    }
    public void setAppCommand(String appCommand) {
        this.appCommand = appCommand;
    }
    public String getAppCommand() {
        return appCommand;
    }
    public void setAppCheckCommand(String appCheckCommand) {
        this.appCheckCommand = appCheckCommand;
    }
    public String getAppCheckCommand() {
        return appCheckCommand;
    }
    /**
     * The array reference is stored as given, so later changes to the caller's array show through
     * the getter.
     */
    public void setAppCommandArgList(String[] appCommandArgList) {
        this.appCommandArgList = appCommandArgList;
    }
    public String[] getAppCommandArgList() {
        return appCommandArgList;
    }
    private MQCLocale getLocale() {
        MQCLocale locale = this.locale;
        if (!locale.hasBundle()) {
            // Throws NullPointerException if toolInfo or name is still null; a name of "Windows"
            // is passed on as "windows".
            String bundleName = getToolInfo().getBundleName(getName().toLowerCase());
            // The bundle is located with MQCMetaTool.class as the anchor class, not this class.
            locale.setBundle(MQCMetaTool.class, bundleName);
        }
        return locale;
    }
    public String getMessage(String msgId) { 
        MQCLocale locale = getLocale();
        // The message id is passed both as the key and as the second argument.
        return locale.getString(msgId, msgId); 
    }
}
