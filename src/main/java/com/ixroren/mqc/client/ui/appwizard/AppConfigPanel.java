/*
 * Wizard page that builds an editable property sheet for one application and then writes the
 * edited values back to it. populate creates the empty property pane. isDataReady fills it with a
 * general group holding name and info fields and, when a tool is found for the application's tool
 * id, a group with one row per parameter of that tool. isAvailable reads the same keys back from
 * the pane, stores them on the application and saves it through the session. setAppInfo must run
 * before isDataReady or isAvailable, and populate before both, because both methods dereference
 * the application and the pane without checks.
 */
package com.ixroren.mqc.client.ui.appwizard;

import com.ixroren.mqc.lib.api.MQCParameterManager;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCDisplayInfo;
import com.ixroren.mqc.lib.info.MQCParameterInfo;
import com.ixroren.mqc.ui.panel.HostPanel;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCPropertyPane;
import com.ixroren.mqc.ui.util.MQCPropertyPaneValue;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public final class AppConfigPanel extends HostPanel
{
    /**
     * Keys under which the title and label fields are registered in the pane; isAvailable reads
     * them back with the same keys, so the two methods must stay in step.
     */
    private final static String TITLE_KEY = "TITLE";
    private final static String LABEL_KEY = "LABEL";

    /**
     * Application being configured; null until setAppInfo is called.
     */
    private MQCAppInfo appInfo = null;
    /**
     * Created in populate; every later call depends on it being there.
     */
    private MQCPropertyPane propertyPane;

    public AppConfigPanel()
    {

    }

    public void setAppInfo(final MQCAppInfo appInfo)
    {
        this.appInfo = appInfo;
    }

    private MQCAppInfo getAppInfo()
    {
        return appInfo;
    }

    private MQCSession getSession()
    {
        // The session is the user object of the frame reached through the controller and host, and
        // the cast assumes that object is a session.
        return ((MQCSession)getController().getHost().getFrame().getUserObject());
    }

    @Override
    public String getTitle2()
    {
        return MQCUILocale.getString("TITLE.CONFIGURE_APP");
    }

    @Override
    public String getDescription()
    {
        return MQCUILocale.getString("TEXT.CONFIGURE_APP");
    }

    @Override
    public void populate()
    {
        propertyPane = new MQCPropertyPane();
        addComponent(propertyPane, false);
    }

    @Override
    public boolean isDataReady()
    {
        // Builds the rows from the application's current state and always returns false.
        MQCAppInfo app = getAppInfo();
        String toolId = app.getToolId();

        // With no tool id nothing is added and the pane stays empty.
        if (toolId != null) {
            String name = "display";
            propertyPane.addPropertyGroup(name, "General", null, null);
            propertyPane.addProperty(name, TITLE_KEY, "Name", new JTextField(), null);
            String value = app.getDisplayInfo().getTitle();
            propertyPane.setPropertyValue(TITLE_KEY, value);
            propertyPane.addProperty(name, LABEL_KEY, "Info", new JTextField(), null);
            String labelValue = app.getDisplayInfo().getLabel();
            propertyPane.setPropertyValue(LABEL_KEY, labelValue);

            // The tool id is looked up as a protocol; if no tool matches, only the general group
            // is shown.
            MQCToolInfo tool = getSession().getToolManager().findToolSupportingProtocol(toolId);

            if (tool != null) {
                MQCParameterInfo paramInfo = null;

                String toolName = tool.getName();
                String toolTitle = tool.getDisplayInfo().getTitle();
                propertyPane.addPropertyGroup(toolName, toolTitle, null, null);

                // Parameters come from the tool's definition rather than from the application, so
                // every parameter the tool declares gets a row, including ones the application
                // never set.
                MQCParameterManager paramManager = tool.getAppParamManager();
                Collection paramList = paramManager.getParameterList();

                for (Iterator iterator = paramList.iterator(); iterator.hasNext();) {
                    paramInfo = (MQCParameterInfo)iterator.next();
                    String paramId = paramInfo.getId();
                    String paramTitle = paramInfo.getName();
                    String paramDesc = paramInfo.getDesc();

                    String defaultValue = null;
                    // A value stored on the application wins, and the parameter's own value is
                    // used only when the stored one is null; e.g. a stored "false" beats a
                    // declared "true".
                    defaultValue = app.getParamManager().getParamValue(paramId);

                    if (defaultValue == null) {
                        defaultValue = paramInfo.getValue();
                    }

                    // Type 1 is shown as a check box, type 4 as a list of options
                    int paramType = paramInfo.getType();
                    if (paramType == MQCParameterInfo.TYPE_BOOL) {
                        propertyPane.addProperty(toolName, paramId, paramTitle, new JCheckBox(), paramDesc);
                        propertyPane.setPropertyValue(paramId, defaultValue);
                    }
                    else {
                        if (paramType == MQCParameterInfo.TYPE_OPTION) {
                            // Each option is wrapped with its title and value before being added,
                            // in the order the parameter lists them.
                            JComboBox comboBox = new JComboBox();

                            MQCDisplayInfo displayInfo = null;
                            Collection displayInfoList = paramInfo.getOptionList();
                            for (Iterator it = displayInfoList.iterator(); it.hasNext();) {
                                displayInfo = (MQCDisplayInfo)it.next();

                                MQCPropertyPaneValue ppv = new MQCPropertyPaneValue(displayInfo.getTitle(), displayInfo.getValue());
                                comboBox.addItem(ppv);
                            }

                            propertyPane.addProperty(toolName, paramId, paramTitle, comboBox, paramDesc);
                            propertyPane.setPropertyValue(paramId, defaultValue);
                        }
                        else {
                            // Any type other than the two handled above falls back to a plain text
                            // field.
                            propertyPane.addProperty(toolName, paramId, paramTitle, new JTextField(), paramDesc);
                            propertyPane.setPropertyValue(paramId, defaultValue);
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean isAvailable()
    {
        // Copies the edited values into the application and saves it; always returns true,
        // including when there is no tool id and nothing is saved.
        MQCAppInfo app = getAppInfo();

        String toolId = app.getToolId();
        if (toolId != null) {
            // The tool is looked up again, so the parameters walked here match the rows
            // isDataReady added only if the lookup returns the same tool.
            MQCToolInfo tool = getSession().getToolManager().findToolSupportingProtocol(toolId);
            MQCParameterInfo paramInfo = null;
            String paramId = null;
            String paramValue = null;

            if (tool != null) {
                MQCParameterManager paramManager = tool.getAppParamManager();
                Collection paramList = paramManager.getParameterList();

                for (Iterator iterator = paramList.iterator(); iterator.hasNext();) {
                    paramInfo = (MQCParameterInfo)iterator.next();
                    paramId = paramInfo.getId();

                    paramValue = propertyPane.getPropertyValue(paramId);
                    // Each value is read by parameter id, the key isDataReady used when it
                    // registered that parameter's field.
                    app.getParamManager().setParamValue(paramId, paramValue);
                }
            }

            // Title and label are written back even when no tool was found, because this step sits
            // outside the tool check.
            paramValue = propertyPane.getPropertyValue(TITLE_KEY);
            app.getDisplayInfo().setTitle(paramValue);

            paramValue = propertyPane.getPropertyValue(LABEL_KEY);
            app.getDisplayInfo().setLabel(paramValue);

            MQCSession sess = getSession();
            // The save happens only when the application has a tool id.
            sess.getAppManager().saveApp(app);
        }

        return true;
    }
}
