/*
 * Abstract base for a library that answers RDP queries, where subclasses supply the application
 * data and the actions. onQuery matches the request type string case-insensitively and routes it
 * either to the built-in app-list handler or to abstract hooks. The app-list handler reads filter
 * options from the request JSON and asks the subclass for the applications. It then filters them
 * by a name substring and by a set of exact names, and writes one JSON object per selected
 * application into the result data. Every app_list request ends with a call to the subclass's
 * updateData hook.
 */
package com.ixroren.mqc.rdp;

import com.ixroren.mqc.util.Base64Util;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.json.MQCJSONUtil;
import com.ixroren.mqc.util.library.MQCLibrary;
import com.ixroren.mqc.util.library.MQCLibraryConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

public abstract class MQCRDPLibrary extends MQCLibrary {

    /**
     * Constructor
     * @param libConfiguration	library configuration
     */
    public MQCRDPLibrary(MQCLibraryConfiguration libConfiguration) {
        super(libConfiguration);
    }

    /**
     * Get name of the library
     */
    public String getName() {
        return("RDP");
    }

    @Override
    protected boolean onQuery(MQCResult result, String type, JSONObject data) {

        // Stays true for any matched type. It becomes false only when no type matches, which tells
        // the caller the request was not handled here. A null type also ends up false, because
        // equalsIgnoreCase returns false for null.
        boolean rv = true;

        if ("app_list".equalsIgnoreCase(type))
            handleAppList(result,data);
        else if ("open_downloads".equalsIgnoreCase(type))
            onOpenDownloads(result,data);
        else if ("setup_user".equalsIgnoreCase(type))
            onSetupUser(result,data);
        else if ("setup_connection".equalsIgnoreCase(type))
            onSetupConnection(result,data);
        else if ("launch_app".equalsIgnoreCase(type))
            onLaunchApp(result,data);
        else
            rv = false;

        return(rv);
    }

    @Override
    protected void onInitialize(MQCResult result, JSONObject data) {
        // No setup of its own: initialization only leaves the result without an error code.
        result.setErrorCode(null);
    }

    /**
     * Handle 'app_list' request
     * @param result
     * @param data
     */
    private void handleAppList(MQCResult result, JSONObject data)
    {
        // The error code is reset before the success check below, so the app list is built unless
        // something sets an error in between.
        result.setErrorCode(null);

        // get include_icons
        boolean includeIcons = MQCJSONUtil.getBooleanParam(data,"include_icons");

        // get search_criteria
        String searchCriteria = MQCJSONUtil.getStringParam(data,"search_criteria");
        // Lowercased once here so the substring match below ignores case.
        if (searchCriteria != null)
            searchCriteria = searchCriteria.toLowerCase();

        // get item_list
        List itemList = MQCJSONUtil.getListParam(data,"item_list");
        // Maps each lowercased item name to its given spelling, and only the keys are used for
        // lookup. Names that differ only in case collapse into one entry.
        Map<String,String> names = new HashMap<String,String>();
        if (itemList != null) {
            // The cast assumes every element of item_list is a JSONObject. Any other element type
            // throws ClassCastException.
            for(JSONObject item : (List<JSONObject>)itemList) {
                String name = MQCJSONUtil.getStringParam(item,"name");
                if (name != null)
                    names.put(name.toLowerCase(),name);
            }
        }
        // An empty map becomes null, meaning no name filter. So an item_list that is missing,
        // empty or has no names selects all applications rather than none.
        if (names.size() == 0)
            names = null;

        if (result.isSuccess()) {
            // load app list
            List<MQCAppInfo> appList = loadAppList(result);

            // process app list
            List appInfoList = new ArrayList();
            for(MQCAppInfo appInfo : appList) {
                // check criteria
                boolean isSelected = true;
                // Example: search_criteria "Word" becomes "word" and matches an application named
                // "Microsoft Word". When criteria are given, an application with a null name is
                // never selected.
                if (searchCriteria != null) {
                    isSelected = false;
                    String appName = appInfo.getName();
                    if (appName != null)
                        isSelected = appName.toLowerCase().contains(searchCriteria);
                }
                if (isSelected) {
                    // Both filters must pass. Item name "NOTEPAD" is stored under "notepad", so it
                    // selects an application named "Notepad".
                    if (names != null) {
                        String appName = appInfo.getName();
                        String itemName = (appName != null) ? names.get(appName.toLowerCase()) : null;
                        if (itemName == null)
                            isSelected = false;
                    }
                }

                if (isSelected) {
                    JSONObject appObject =  new JSONObject();

                    // write app ID
                    MQCJSONUtil.setStringParam(appObject,"id",appInfo.getId());

                    // write app name
                    MQCJSONUtil.setStringParam(appObject,"name",appInfo.getName());

                    // write description
                    String desc = appInfo.getDescription();
                    // A missing description is written as an empty string, so every entry carries
                    // a desc field.
                    if (desc == null)
                        desc = "";
                    MQCJSONUtil.setStringParam(appObject,"desc",desc);

                    // write path
                    MQCJSONUtil.setStringParam(appObject,"path",appInfo.getPath());

                    if (includeIcons) {
                        MQCAppIcon icon = appInfo.getIcon();
                        // loadAppInfo is expected to fill in the icon data. Its return value is
                        // not checked, and icon types that still have no data are skipped below.
                        if (icon.isEmpty()) {
                            loadAppInfo(appInfo);
                        }

                        List iconList = new ArrayList();
                        // Each icon type that has data becomes an object holding the type number
                        // and the Base64-encoded bytes.
                        for(int iconType:icon.getIconTypeList()) {
                            byte[] iconData = icon.getIconData(iconType);
                            if (iconData != null) {
                                JSONObject iconObj = new JSONObject();
                                MQCJSONUtil.setIntegerParam(iconObj,"type",iconType);
                                MQCJSONUtil.setStringParam(iconObj,"data", Base64Util.encode(iconData));
                                iconList.add(iconObj);
                            }
                        }
                        MQCJSONUtil.setListParam(appObject,"icon_list",iconList);
                    }

                    appInfoList.add(appObject);
                }
            }
            // The list is written even when no application was selected, giving an empty app_list.
            MQCJSONUtil.setListParam(result.getData(),"app_list",appInfoList);
        }

        // Runs whether or not the result succeeded.
        updateData();
    }

    /**
     * Load information about application list
     * @param result
     * @return
     */
    protected abstract List<MQCAppInfo> loadAppList(MQCResult result);

    /**
     * Load information about an application
     * @param appInfo
     * @return
     */
    protected abstract boolean loadAppInfo(MQCAppInfo appInfo);

    /**
     * Update library's data
     */
    protected abstract void updateData();

    /**
     * Open the list of downloads
     * @param result
     * @param data
     */
    protected abstract void onOpenDownloads(MQCResult result, JSONObject data);

    /**
     * Get information
     * @param result
     * @param data
     */
    protected abstract void onInfo(MQCResult result, JSONObject data);

    /**
     * Setup user
     * @param result
     * @param data
     */
    protected abstract void onSetupUser(MQCResult result, JSONObject data);

    /**
     * Setup connection
     * @param result
     * @param data
     */
    protected abstract void onSetupConnection(MQCResult result, JSONObject data);

    /**
     * Launch application
     * @param result
     * @param data
     */
    protected abstract void onLaunchApp(MQCResult result, JSONObject data);

}
