/*
 * Describes a tool: it holds tool-level and app-level parameter managers, display info filled from
 * a localized bundle, and creates the matching instance class by name. The bundle is bound on the
 * first getString call and reused afterwards.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.info.MQCDisplayInfo;
import com.ixroren.mqc.util.MQCClassUtil;
import com.ixroren.mqc.util.MQCLocale;

public abstract class MQCToolInfo extends MQCUtilityInfo {

    public static final String ATTR_USERNAME = "USERNAME";
    public static final String ATTR_APP_TITLE = "APP_TITLE";
    public static final String ATTR_APP_NAME = "APP_NAME";

    public static final String ICON_TYPE_DEFAULT = "default";
    public static final String ICON_TYPE_FLAT = "flat";

    private MQCParameterManager appParamManager = new MQCParameterManager();
    private MQCParameterManager toolParamManager = new MQCParameterManager();
    private MQCDisplayInfo displayInfo = new MQCDisplayInfo();
    private MQCLocale locale = new MQCLocale();

    /**
     * Each of ICON, TITLE, LABEL and DESC is copied into the display info only when the bundle
     * returns a value, so missing keys keep earlier values.
     */
    @Override
    public void onInitialize() {

        // Fill display info from the localized strings, when present

        String s;
        if ((s = getString("ICON")) != null) {
            getDisplayInfo().setIconID(s);
        }

        if ((s = getString("TITLE")) != null) {
            getDisplayInfo().setTitle(s);
        }
        if ((s = getString("LABEL")) != null) {
            getDisplayInfo().setLabel(s);
        }

        if ((s = getString("DESC")) != null) {
            getDisplayInfo().setDescription(s);
        }
    }

    public MQCParameterManager getAppParamManager() {
        return appParamManager;
    }

    public MQCParameterManager getToolParamManager() {
        return toolParamManager;
    }

    public abstract boolean isSupported();

    public MQCDisplayInfo getDisplayInfo() {
        return displayInfo;
    }

    /**
     * Builds a lowercase bundle name from the tool name, e.g. name "Ping" with "flat" gives
     * "com.ixroren.mqc.tool.ping.locale.flat", and a null type gives
     * "com.ixroren.mqc.tool.ping.locale.tool".
     */
    public String getBundleName(String iconType) {
        String bundleName;
        bundleName = "com.ixroren.mqc.tool." + getName() + ".locale";
        if (iconType != null) {
            bundleName += "." + iconType;
        } else {
            bundleName += ".tool";
        }
        return bundleName.toLowerCase();
    }

    public MQCToolInstance createToolInstance() {
        // Replaces the trailing "Info" of the class name with "Instance"
        String className = getClass().getName();
        // Cuts the last four characters, e.g. "x.PingToolInfo" becomes "x.PingToolInstance"; the
        // instance class must follow that naming to be found.
        className = className.substring(0, className.length() - 4) + "Instance";
        return (MQCToolInstance) MQCClassUtil.getInstance(MQCToolInstance.class, className);
    }

    private MQCLocale getTemplatePath() {

        MQCLocale locale = this.locale;

        // The bundle is set only once, always with the default icon type, so every later getString
        // call reads from that same bundle.
        if (!locale.hasBundle()) {
            locale.setBundle(getClass(), getBundleName(ICON_TYPE_DEFAULT));
        }

        return locale;
    }

    public String getString(String ID) {

        MQCLocale path = getTemplatePath();
        return path.getString(ID);
    }
}
