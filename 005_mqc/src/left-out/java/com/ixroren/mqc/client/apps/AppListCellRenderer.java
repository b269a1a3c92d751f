package com.ixroren.mqc.client.apps;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

import com.ixroren.mqc.lib.account.Tenant;

@SuppressWarnings("serial")
public
final class AppListCellRenderer extends DefaultListCellRenderer
{
    private int mode                  = 1;
    private static int detailedMode   = 1;
    private static int plainMode      = 0;
    private void setMode(int mode) {
        this.mode = mode;
    }
    private int getMode() {
        return mode;
    }

    public AppListCellRenderer(int mode)
    {
        super();
        setBorder(new EmptyBorder(5, 5, 5, 5));
        // always uses the detailed layout
        this.setMode(1);
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        Tenant app = (Tenant) value;
        if(app != null) {
            String text = app.getDisplayInfo().getTitle();
            Icon icon = AppActionHandler.getIcon(app, 24);
            if(this.getMode() == detailedMode) {
                StringBuilder sb = new StringBuilder("<html><strong>");
                sb.append(text);
                sb.append("</strong><br/>(");
                sb.append(app.getDisplayInfo().getLabel());
                sb.append(")</html>");
                text = sb.toString();
            }
            
            this.setIcon(icon);
            this.setText(text);
        }
        return this;
    }
}
