/*
 * Shows a tool's boolean parameters as checkboxes and writes the choices back to the parameter
 * objects. onAttached builds a titled form with one checkbox per type-1 parameter, keyed by
 * parameter id. When the panel becomes visible, onVisibilityChanged loads each parameter's boolean
 * value into its checkbox. When it is hidden, it copies each checkbox value back with setValue and
 * saves the session taken from the host's user data. The paramPanel form is the state these steps
 * share, so the visibility handling relies on the fields onAttached added.
 */
package com.ixroren.mqc.client.ui.settings;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.ui.app.AppListActions;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.info.MQCParameterInfo;
import com.ixroren.mqc.ui.panel.FormPanel;
import com.ixroren.mqc.ui.panel.RefreshablePanel;
import com.ixroren.mqc.ui.panel.Theme;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public final class ToolSettingsPanel extends RefreshablePanel
{

    // ---------------------------------------------------------------------------
    private MQCToolInfo toolInfo = null;
    /**
     * Form of checkboxes keyed by parameter id; created with the panel and filled once in
     * onAttached.
     */
    private FormPanel   paramPanel = new FormPanel();

    // ---------------------------------------------------------------------------
	public ToolSettingsPanel(MQCToolInfo toolInfo)
	{
        // toolInfo must not be null, since its name is read straight away.
        setName(toolInfo.getName());
        this.toolInfo = toolInfo;
        // The subtitle is the key AppListActions.toolIconKey builds from the tool name and "flat".
        setSubtitle(AppListActions.toolIconKey(toolInfo.getName(),"flat"));
    }

    // ---------------------------------------------------------------------------
    private MQCToolInfo notifyHostRefresh()
    {
        return toolInfo;
    }

    // ---------------------------------------------------------------------------
    @Override
    public final void onAttached()
    {
        JPanel panel = (JPanel)getBackgroundPanel();
        panel.setLayout(new JideBoxLayout(panel,JideBoxLayout.Y_AXIS,0));

        // Returns the toolInfo field, so this local refers to the same object as the field.
        MQCToolInfo toolInfo = notifyHostRefresh();
        
        // add parameters
        JPanel titlePanel = Theme.createPadPanel();
        // The title comes from the tool's display info. titlePanel then holds paramPanel in a
        // horizontal box with a gap of 5.
        panel.add(Theme.createTitledPanel(toolInfo.getDisplayInfo().getTitle(),null,titlePanel),JideBoxLayout.FIX);
        titlePanel.setLayout(new JideBoxLayout(titlePanel,JideBoxLayout.X_AXIS,5));
        titlePanel.add(paramPanel,JideBoxLayout.FIX);

        // set parameters
		Collection parameterList = toolInfo.getToolParamManager().getParameterList();
        // With a null list, the title and an empty form stay on screen and no checkboxes are
        // added.
        if (parameterList == null) return;

        Iterator i = parameterList.iterator();
        while (i.hasNext())
        {
            MQCParameterInfo paramInfo = (MQCParameterInfo)i.next();
            String paramKey = paramInfo.getId();
            // The label key uses the upper-cased tool name but the id as is: tool "backup" with id
            // "auto" gives "LABEL.TOOL.BACKUP.PARAM.auto".
            String paramName = toolInfo.getString("LABEL.TOOL." + toolInfo.getName().toUpperCase() + ".PARAM." + paramInfo.getId());
            int paramType = paramInfo.getType();
            // 1: boolean parameter
            if (paramType == 1)
            {
                JCheckBox checkBox = new JCheckBox();
                // Starts unchecked; the stored value is loaded only when the panel becomes
                // visible.
                checkBox.setSelected(false);
                // Parameters of any other type get no component, so they do not appear in the
                // form.
                paramPanel.addComponent(paramKey,paramName,checkBox);
            }
        }
    }

    // ---------------------------------------------------------------------------
    @Override
	public final void onVisibilityChanged(boolean visible)
	{
        // Shown: copy each boolean parameter's stored value into its checkbox.
        if (visible)
        {
            Collection parameterList = toolInfo.getToolParamManager().getParameterList();
            Iterator i = parameterList.iterator();
            while (i.hasNext())
            {
                MQCParameterInfo paramInfo = (MQCParameterInfo)i.next();
                String paramKey = paramInfo.getId();
                if (paramInfo.getType() == 1)
                    paramPanel.setChecked(paramKey,paramInfo.getValueAsBoolean());
            }
        }
        else
        {
            // Hidden: read each checkbox back as a string from the form and store it in its
            // parameter, then save the session once after the loop.
            MQCSession session = (MQCSession)getHost().getUserData();
            Collection parameterList = toolInfo.getToolParamManager().getParameterList();
            Iterator i = parameterList.iterator();
            while (i.hasNext())
            {
                MQCParameterInfo paramInfo = (MQCParameterInfo)i.next();
                String paramKey = paramInfo.getId();
                String paramValue = paramPanel.getValue(paramKey);

                // The type check keeps non-boolean parameters, which have no field in the form,
                // unchanged.
                if (paramInfo.getType() == 1)
                    paramInfo.setValue(paramValue);
            }
            session.save();
        }
    }

    // ---------------------------------------------------------------------------
    private void isHostReady()
    {
        // Does the same as the shown branch of onVisibilityChanged, loading stored values into the
        // checkboxes.
        Collection parameterList = toolInfo.getToolParamManager().getParameterList();
        Iterator i = parameterList.iterator();
        while (i.hasNext())
        {
            MQCParameterInfo paramInfo = (MQCParameterInfo)i.next();
            String paramKey = paramInfo.getId();
            if (paramInfo.getType() == 1)
                paramPanel.setChecked(paramKey,paramInfo.getValueAsBoolean());
        }
    }

    // ---------------------------------------------------------------------------
    private void updateTitle()
    {
        // Does the same as the hidden branch of onVisibilityChanged: copies checkbox values into
        // the parameters, then saves the session.
        MQCSession session = (MQCSession)getHost().getUserData();
        Collection parameterList = toolInfo.getToolParamManager().getParameterList();
        Iterator i = parameterList.iterator();
        while (i.hasNext())
        {
            MQCParameterInfo paramInfo = (MQCParameterInfo)i.next();
            String paramKey = paramInfo.getId();
            String paramValue = paramPanel.getValue(paramKey);
            if (paramInfo.getType() == 1)
                paramInfo.setValue(paramValue);
        }
        session.save();
    }

}
